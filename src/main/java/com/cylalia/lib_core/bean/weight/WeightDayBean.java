/*
 * Pairs a long t with the list of Weight records for it. Both are stored as given; t is 0 and the
 * list is null until set.
 */
package com.cylalia.lib_core.bean.weight;

import com.cylalia.lib_core.bean.dao.Weight;

import java.util.List;

public class WeightDayBean {
    private long t;
    private List<Weight> weightList;

    public long getT() {
        return t;
    }

    public List<Weight> getWeightList() {
        return weightList;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setWeightList(List<Weight> weightList) {
        this.weightList = weightList;
    }

    @Override
    public String toString() {
        return "WeightDayBean{" +
                "t=" + t +
                ", weightList=" + weightList +
                '}';
    }
}
