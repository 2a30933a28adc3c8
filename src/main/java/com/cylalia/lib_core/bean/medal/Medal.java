/*
 * Groups a list of MedalData records under an int type, with a separate count num. Nothing here
 * ties num to the list's size, so callers set both; toString nests each record's own toString.
 */
package com.cylalia.lib_core.bean.medal;

import com.cylalia.lib_core.bean.dao.MedalData;

import java.util.List;

public class Medal {

    private int type;

    private int num;

    private List<MedalData> medalDataList;

    public List<MedalData> getMedalDataList() {
        return medalDataList;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public void setMedalDataList(List<MedalData> medalDataList) {
        this.medalDataList = medalDataList;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Medal{" +
                "type=" + type +
                ", num=" + num +
                ", medalDataList=" + medalDataList +
                '}';
    }
}
