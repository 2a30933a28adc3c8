/*
 * Extends d_2 as a single shared instance built with the name "EXCDController" and the value 9. g
 * turns incoming bytes into a string, splits it on spaces and checks whether any entry in the set
 * from r_2.t().s() whose b() is 9 lists the second token in its d() set. h passes its arguments to
 * the superclass and prints and swallows anything that throws.
 */
package com.cylalia.lib_core.common;

import com.mediatek.wearable.d_2;
import com.mediatek.wearable.r_2;
import com.cylalia.lib_core.tool.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;

public class ExcdController extends d_2 {
    private static ExcdController instance;

    public static ExcdController getInstance() {
        // Created on first call with no lock, unlike the double-checked singletons in this
        // package.
        if (instance != null)
            return instance;
        return instance = new ExcdController();
    }

    private ExcdController() {
        super("EXCDController", 9);
    }

    @Override
    public void e(int packageSeq) {
        super.e(packageSeq);
    }

    @Override
    public void g(byte[] bytes) {
        super.g(bytes);
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String str = new String(bytes);
        String[] temp = str.split(" ");
        //命令是否已经处理
        boolean flag = false;
        for (d_2 t : (HashSet<d_2>) r_2.t().s()) {
            // Only entries whose b() equals the same 9 passed to the superclass are compared.
            if (t.b() == 9) {
                //如果所订阅的广播命令不为空，则遍历比较
                HashSet cmds = t.d();
                if (cmds != null && cmds.size() > 0) {
                    // temp[1] is read whenever such an entry has a non-empty set, so the string
                    // must then hold at least two space-separated tokens.
                    if (cmds.contains(temp[1])) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        // Only commands not claimed by another subscriber with the same b() value are posted as a
        // "receive_mtk_data" KeyValuePair carrying the split tokens.
        if (!flag) {
            LogUtils.e(this.getClass(), "EXCDController onReceive(), command :" + str);
            EventBus.getDefault().post(new KeyValuePair("receive_mtk_data", temp));
        }
    }

    @Override
    public void h(String str, byte[] bytes, boolean z, boolean z2, int uuid) {
        try {
            super.h(str, bytes, z, z2, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
