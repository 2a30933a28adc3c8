/*
 * Pairs a payment-method number with the PayParam that holds the order result for each payment
 * channel.
 */
package com.cylalia.lib_core.http.bean;

public class PayClass {
    private int payMethod;
    /**
     * Null until set; toString then prints payParam=null rather than failing.
     */
    private PayParam payParam;

    public int getPayMethod() {
        return payMethod;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }

    @Override
    public String toString() {
        return "PayClass{" +
                "payMethod=" + payMethod +
                ", payParam=" + payParam +
                '}';
    }
}
