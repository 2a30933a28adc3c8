/*
 * Groups a list of DiscoverNoise entries with the ints type and typeUnionId behind plain getters
 * and setters. DiscoverIndex holds one of these as its whiteNoise field.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverNoiseBean {
    private int type;
    private int typeUnionId;
    /**
     * getList returns this same reference, or null before setList runs.
     */
    private List<DiscoverNoise> list;

    public List<DiscoverNoise> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setList(List<DiscoverNoise> list) {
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
