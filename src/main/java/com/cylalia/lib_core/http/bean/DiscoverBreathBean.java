/*
 * Groups a list of DiscoverBreath entries with the ints type and typeUnionId; DiscoverIndex holds
 * one of these as its breathing field. It has the same shape as DiscoverActionBean,
 * DiscoverMeditationBean and DiscoverNoiseBean and differs only in the list's element type.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverBreathBean {
    private int type;
    private int typeUnionId;
    /**
     * getList hands back this exact reference, or null before setList has run.
     */
    private List<DiscoverBreath> list;

    public List<DiscoverBreath> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setList(List<DiscoverBreath> list) {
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
