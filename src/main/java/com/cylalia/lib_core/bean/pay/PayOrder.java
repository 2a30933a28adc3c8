/*
 * Describes one payment order: string fields for outTradeNo, createTime, payType and payStatus, an
 * amount held as a long, and the WatchFaceData it refers to. Because it implements Serializable,
 * default Java serialization writes every non-transient field, watchFace included. If the
 * WatchFaceData instance is not Serializable, writing fails at runtime with
 * NotSerializableException.
 */
package com.cylalia.lib_core.bean.pay;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field changes that value, and copies written before the change no longer load.
 */
public class PayOrder implements Serializable{
    private String outTradeNo;
    private String createTime;
    /**
     * A long holds only whole numbers, and this class fixes no unit for the amount.
     */
    private long amount;
    private String payType;
    private String payStatus;
    /**
     * toString prints this through the WatchFaceData's own toString, so the watch face text
     * appears nested inside the order text.
     */
    private WatchFaceData watchFace;

    public long getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public WatchFaceData getWatchFace() {
        return watchFace;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setWatchFace(WatchFaceData watchFace) {
        this.watchFace = watchFace;
    }

    @Override
    public String toString() {
        return "PayOrder{" +
                "outTradeNo='" + outTradeNo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", amount=" + amount +
                ", payType='" + payType + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", watchFace=" + watchFace +
                '}';
    }
}
