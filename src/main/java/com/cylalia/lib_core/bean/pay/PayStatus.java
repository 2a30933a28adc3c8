package com.cylalia.lib_core.bean.pay;

/**
 * Where a payment stands, as the server reports it for an order number.
 */
public class PayStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
