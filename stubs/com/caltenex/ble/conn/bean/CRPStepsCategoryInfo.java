// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPStepsCategoryInfo (not served)
package com.caltenex.ble.conn.bean;

import com.caltenex.ble.conn.type.CRPCategoryHistoryDay;

public class CRPStepsCategoryInfo {
    private CRPCategoryHistoryDay dateType;

    public CRPCategoryHistoryDay getDateType() {
        return dateType;
    }

    public void setDateType(CRPCategoryHistoryDay dateType) {
        this.dateType = dateType;
    }
}
