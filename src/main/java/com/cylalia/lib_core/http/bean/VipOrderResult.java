/*
 * Holds the server's reply to a membership order request as a mutable bean, with one getter and
 * setter per field and a toString for logs. One reply can carry a set of signed prepay parameters
 * (appid through sign), an orderInfo string, an external checkoutUrl and order ids. Callers read
 * whichever of these their payment path needs. The class does no checking, so any field the reply
 * omits stays null, or false for success.
 */
package com.cylalia.lib_core.http.bean;

import com.google.gson.annotations.SerializedName;

public class VipOrderResult {
    private String appid; // 应用的唯一标识
    private String partnerid; // 商户号
    private String prepayid; // 预支付交易会话ID
    /**
     * The JSON key is package, a reserved word in Java, so Gson binds it to wxpackage through this
     * annotation. Renaming the field keeps the key, but removing the annotation would make Gson
     * look for a key named wxpackage instead.
     */
    @SerializedName("package")
    private String wxpackage; // 扩展字段
    private String noncestr; // 随机字符串
    private String timestamp; // 时间戳
    private String sign; // 签名
    private String orderInfo; // 订单信息
    private String orderId; // 订单id
    private String outTradeNo; // 商户订单
    private String checkoutUrl; // 外部支付页面
    /**
     * Primitive, so a reply without this key reads as false rather than null, and callers cannot
     * tell a missing key from an explicit false.
     */
    private boolean success; // 是否下单成功

    public String getAppid() {
        return appid;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCheckoutUrl(String checkoutUrl) {
        this.checkoutUrl = checkoutUrl;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setWxpackage(String wxpackage) {
        this.wxpackage = wxpackage;
    }

    @Override
    public String toString() {
        return "VipOrderResult{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", wxpackage='" + wxpackage + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", checkoutUrl='" + checkoutUrl + '\'' +
                ", success=" + success +
                '}';
    }
}
