/*
 * Shows one of two cached dialogs, depending on whether Wi-Fi is enabled: a dialog for entering
 * network credentials, or a tip that leads to the system Wi-Fi settings. Each dialog is built once
 * and reused until reset, and the other dialog is dismissed before one is shown. When the watch
 * type is 10, confirming credentials merges them by SSID into a JSON list in shared preferences
 * and sends them to the device.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.TipDialogBuilder;
import com.cylalia.lib_core.widgets.WIFIDialog;

import app.account.BluetoothStateHolder;
import res.StringRes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WifiDialogManager {
    private static volatile WifiDialogManager instance;
    /**
     * Serialises the saved SSID and password list.
     */
    private Gson gson = new Gson();

    private WifiDialogManager(){}

    public static WifiDialogManager getInstance(){
        if (instance == null){
            synchronized (WifiDialogManager.class){
                if (instance == null){
                    instance = new WifiDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built on the first show call and bound to that call's context until reset.
     */
    private WIFIDialog wifiDialog;
    private TipDialogBuilder tipDialog;
    /**
     * Lets the next show build fresh dialogs for a new context.
     */
    public void reset(){
        wifiDialog = null;
        tipDialog = null;
    }

    public void show(Context context){

        LogUtils.debug("hq","wifi enable = "+NetworkUtils.isWifiEnabled(context));
        if (NetworkUtils.isWifiEnabled(context)){
            // 发送配网信息
            if (wifiDialog == null){
                wifiDialog = new WIFIDialog(context);

                // The listener captures the context of the first call, not later ones.
                wifiDialog.prepare().setConfirmListener((ssid, password) -> {
                    // For any other watch type, confirming neither stores nor sends anything here.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 10){
                        // 去重
                        String value = (String) SPUtils.get(context,SPUtils.FILE_NAME,SPUtils.KEY,"");
                        Type listType = new TypeToken<List<com.cylalia.lib_core.bean.Pair<String, String>>>() {}.getType();
                        // Gson returns null for an empty stored string, which the next check turns
                        // into an empty list.
                        List<com.cylalia.lib_core.bean.Pair<String, String>> fromJson  = gson.fromJson(value, listType);
                        if (fromJson == null){
                            fromJson = new ArrayList<>();
                        }

                        boolean isSav = false;
                        // Every entry with a matching SSID gets the new password, and a new pair
                        // is added only when none match, so saving the same SSID twice keeps one
                        // entry.
                        for (com.cylalia.lib_core.bean.Pair<String, String> pair : fromJson) {
                            if (pair.getFirst().equals(ssid)){
                                pair.setSecond(password);
                                isSav = true;
                            }
                        }
                        if (!isSav)fromJson.add(new com.cylalia.lib_core.bean.Pair<>(ssid, password));
                        // 保存wifi名称和密码
                        SPUtils.put(context,SPUtils.FILE_NAME,SPUtils.KEY,gson.toJson(fromJson));

                        BluetoothStateHolder.getInstance().getDeviceCommandSender().send801BSub0(ssid, password);
                    }
                });
            }else {
                // Reuses the existing dialog and refreshes its contents.
                wifiDialog.refresh();
            }

            if (tipDialog != null && tipDialog.getDialog().isShowing()){
                tipDialog.dismiss();
            }
            LogUtils.debug("hq","show wifi dialog"+wifiDialog.getDialog().isShowing());
            // Dismissing first makes show start again from a closed dialog.
            if (wifiDialog.getDialog().isShowing()){
                wifiDialog.dismiss();
            }
            wifiDialog.show();
        }else {
            // 提示打开网络才可以使用
            if (tipDialog == null){
                tipDialog = new TipDialogBuilder(context).build()
                        .setTitle(context.getString(StringRes.app_zh_network))
                        .setDesText(context.getString(StringRes.app_wifi_des2))
                        .setCancelText(context.getString(StringRes.app_close))
                        .setPosText(context.getString(StringRes.app_to_set2));

                tipDialog.setListener(new TipDialogBuilder.TipDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Opens the system Wi-Fi settings with the context captured when the tip
                        // dialog was built.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        tipDialog.dismiss();
                    }
                });
            }

            // Only one of the two dialogs is visible at a time.
            if (wifiDialog != null && wifiDialog.getDialog().isShowing()){
                wifiDialog.dismiss();
            }
            LogUtils.debug("hq","show tip dialog"+tipDialog.getDialog().isShowing());
            if (tipDialog.getDialog().isShowing()){
                tipDialog.dismiss();
            }
            tipDialog.show();
        }
    }

}
