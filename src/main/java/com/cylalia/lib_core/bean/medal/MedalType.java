/*
 * Groups Medal objects under one int type, forming the level above Medal, which itself groups
 * MedalData; toString prints the whole nested tree.
 */
package com.cylalia.lib_core.bean.medal;

import java.util.List;

public class MedalType {

    private List<Medal> medalList;

    private int type;

    public List<Medal> getMedalList() {
        return medalList;
    }

    public int getType() {
        return type;
    }

    public void setMedalList(List<Medal> medalList) {
        this.medalList = medalList;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MedalType{" +
                "type=" + type +
                ", medalList=" + medalList +
                '}';
    }
}
