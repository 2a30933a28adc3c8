/*
 * Holds the fields of a pay-class order request: five int fields and two String fields, each with
 * a plain getter and setter.
 */
package com.cylalia.lib_core.http.bean;

public class PayClassOrderRequest {
    /**
     * Both are plain ints; no constants or checks in this class limit their values.
     */
    private int payMethod;
    private int payType;
    private int id;
    private int devicePlan;
    /**
     * Not validated, so a zero or negative count is stored unchanged.
     */
    private int number;
    /**
     * Null until set; nothing in this class generates it.
     */
    private String outTradeNo;
    private String macAddress;

    public int getDevicePlan() {
        return devicePlan;
    }

    public int getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getNumber() {
        return number;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public int getPayType() {
        return payType;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        // Prints all seven fields, including macAddress, so any log line built from it carries the
        // device address.
        return "PayClassOrderRequest{" +
                "payMethod=" + payMethod +
                ", payType=" + payType +
                ", id=" + id +
                ", devicePlan=" + devicePlan +
                ", number=" + number +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
