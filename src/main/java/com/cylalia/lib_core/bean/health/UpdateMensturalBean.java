/*
 * Wraps a list of UpdateMensturalItem entries as one update of the cycle; the list is stored and
 * returned exactly as given, null included.
 */
package com.cylalia.lib_core.bean.health;

import java.util.List;

/**
 * 更新月经周期
 */
public class UpdateMensturalBean {

    /**月经周期*/
    private List<UpdateMensturalItem> arrays;

    public List<UpdateMensturalItem> getArrays() {
        return arrays;
    }


    public void setArrays(List<UpdateMensturalItem> arrays) {
        this.arrays = arrays;
    }

    @Override
    public String toString() {
        return "UpdateMensturalBean{" +
                "arrays=" + arrays +
                '}';
    }
}
