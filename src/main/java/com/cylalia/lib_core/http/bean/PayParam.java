/*
 * Groups up to six VipOrderResult values in one object, one slot per payment channel; any slot can
 * be null.
 */
package com.cylalia.lib_core.http.bean;

public class PayParam {
    /**
     * Each slot is independent: setting one does not clear the others, so several can be non-null
     * at the same time.
     */
    private VipOrderResult wxPay;
    private VipOrderResult alipay;
    private VipOrderResult paypal;
    private VipOrderResult applePay;
    private VipOrderResult dukPay;
    private VipOrderResult point;

    public VipOrderResult getAlipay() {
        return alipay;
    }

    public VipOrderResult getApplePay() {
        return applePay;
    }

    public VipOrderResult getDukPay() {
        return dukPay;
    }

    public VipOrderResult getPaypal() {
        return paypal;
    }

    public VipOrderResult getPoint() {
        return point;
    }

    public VipOrderResult getWxPay() {
        return wxPay;
    }

    public void setAlipay(VipOrderResult alipay) {
        this.alipay = alipay;
    }

    public void setApplePay(VipOrderResult applePay) {
        this.applePay = applePay;
    }

    public void setDukPay(VipOrderResult dukPay) {
        this.dukPay = dukPay;
    }

    public void setPaypal(VipOrderResult paypal) {
        this.paypal = paypal;
    }

    public void setPoint(VipOrderResult point) {
        this.point = point;
    }

    public void setWxPay(VipOrderResult wxPay) {
        this.wxPay = wxPay;
    }

    @Override
    public String toString() {
        // Embeds each VipOrderResult's own toString output, and a null slot prints as null, for
        // example wxPay=null.
        return "PayParam{" +
                "wxPay=" + wxPay +
                ", alipay=" + alipay +
                ", paypal=" + paypal +
                ", applePay=" + applePay +
                ", dukPay=" + dukPay +
                ", point=" + point +
                '}';
    }
}
