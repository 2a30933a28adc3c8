package com.cylalia.lib_core.http.bean;

import java.util.List;

/**
 * The user's coupons with the pay parameters of the order that used them.
 */
public class TicketResult extends VipOrderResult {

    private int status;
    private List<TicketInfo> list;

    public int getStatus() {
        return status;
    }

    public List<TicketInfo> getList() {
        return list;
    }
}
