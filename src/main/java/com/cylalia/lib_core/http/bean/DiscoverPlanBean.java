/*
 * Groups a list of DiscoverPlan entries under an integer type and typeUnionId pair; the list is
 * stored and returned by reference, so a caller's changes to it show through getList.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverPlanBean {
    private int type;
    private int typeUnionId;
    /**
     * Null until setList is called, and toString then prints null.
     */
    private List<DiscoverPlan> list;

    public List<DiscoverPlan> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setList(List<DiscoverPlan> list) {
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }

    @Override
    public String toString() {
        return "DiscoverActionBean{" +
                "type=" + type +
                ", typeUnionId=" + typeUnionId +
                ", list=" + list +
                '}';
    }
}
