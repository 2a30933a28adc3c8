package com.cylalia.lib_core.bean.pay;

import com.cylalia.lib_core.http.bean.VipOrderResult;

import java.util.List;

/**
 * One page of game orders, with the pay parameters of the order just placed.
 */
public class SMGameOrder extends VipOrderResult {

    private int status;
    private int devicePlan;
    private int number;
    private int pageNum;
    private String isNextPage;
    private List<SMGameOrderInfo> list;

    public int getStatus() {
        return status;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public int getNumber() {
        return number;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<SMGameOrderInfo> getList() {
        return list;
    }
}
