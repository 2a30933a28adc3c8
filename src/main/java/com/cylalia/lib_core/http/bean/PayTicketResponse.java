/*
 * Result of a ticket or coupon payment step: a success flag plus a coupon type and count.
 */
package com.cylalia.lib_core.http.bean;

public class PayTicketResponse {
    /**
     * Defaults to false, so an instance that was never filled in reads as not successful.
     */
    private boolean success;
    private int couponType;
    /**
     * Stored as given; nothing checks that it is zero when success is false.
     */
    private int couponCount;

    public int getCouponCount() {
        return couponCount;
    }

    public int getCouponType() {
        return couponType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "PayTicketResponse{" +
                "success=" + success +
                ", couponType=" + couponType +
                ", couponCount=" + couponCount +
                '}';
    }
}
