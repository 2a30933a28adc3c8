/*
 * Wraps a single list of DiscoverTabInfo entries, with a getter, a setter that stores the given
 * list as is, and a toString that prints it.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverTabBean {

    private List<DiscoverTabInfo> list;

    public List<DiscoverTabInfo> getList() {
        return list;
    }

    public void setList(List<DiscoverTabInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DiscoverTabBean{" +
                "list=" + list +
                '}';
    }
}
