/*
 * Carries two strings, orderInfo and outTradeNo, through plain getters and setters with no checks,
 * and toString quotes both values.
 */
package com.cylalia.lib_core.bean.pay;

public class AliPayInfo {
    private String orderInfo;//创建订单的信息
    private String outTradeNo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    @Override
    public String toString() {
        return "AliPayInfo{" +
                "orderInfo='" + orderInfo + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                '}';
    }
}
