/*
 * Holds an int extrasType and a list of PlanExtraInfo items behind plain getters and setters.
 * Unlike PlanDetail, PlanInfo and PlanWeek it does not implement Parcelable, so it cannot be
 * written to a Parcel as one.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class PlanExtra {
    private int extrasType;
    private List<PlanExtraInfo> itemList;

    public int getExtrasType() {
        return extrasType;
    }

    public List<PlanExtraInfo> getItemList() {
        return itemList;
    }

    public void setExtrasType(int extrasType) {
        this.extrasType = extrasType;
    }

    public void setItemList(List<PlanExtraInfo> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PlanExtra{");
        stringBuilder.append("extrasType=").append(extrasType);
        stringBuilder.append(", itemList=").append(itemList);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
