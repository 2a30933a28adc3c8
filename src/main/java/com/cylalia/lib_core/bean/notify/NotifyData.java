/*
 * Holds a list of AppNotify entries together with an int index; both are plain fields read and
 * written through accessors, and toString prints them.
 */
package com.cylalia.lib_core.bean.notify;

import com.cylalia.lib_core.http.bean.AppNotify;

import java.util.List;

public class NotifyData {
    private int index;
    private List<AppNotify> datas;

    public List<AppNotify> getDatas() {
        return datas;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up through
     * getDatas.
     */
    public void setDatas(List<AppNotify> datas) {
        this.datas = datas;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "NotifyData{" +
                "index=" + index +
                ", datas=" + datas +
                '}';
    }
}
