/*
 * Wraps a list of DiscoverAction groups together with two ints, type and typeUnionId, behind plain
 * getters and setters. DiscoverIndex holds one of these as its action field, so this level sits
 * between that top-level record and the per-part WarmUpDetail lists.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverActionBean {
    private int type;
    private int typeUnionId;
    /**
     * Null until setList runs; getList returns this same reference, not a copy.
     */
    private List<DiscoverAction> list;

    public List<DiscoverAction> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setList(List<DiscoverAction> list) {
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
