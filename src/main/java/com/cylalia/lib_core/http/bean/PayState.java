package com.cylalia.lib_core.http.bean;

/**
 * A payment order with its state: the pay parameters of a VIP order plus the status.
 */
public class PayState extends VipOrderResult {

    private int status;

    public int getStatus() {
        return status;
    }
}
