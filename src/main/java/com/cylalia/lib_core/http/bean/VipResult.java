/*
 * Describes one membership card as returned by the server: its type code, unit of validity, start
 * and end times and display name, plus vipValidityTime. The two dates stay as strings and are not
 * parsed here, while vipValidityTime is a long. The class only stores and returns what it is
 * given.
 */
package com.cylalia.lib_core.http.bean;

public class VipResult {
    /**
     * Plain int code with no enum, and its meanings are not defined in this class.
     */
    private int membershipType;             // 会员卡类型
    private String validTimeUnit;           // 会员卡单位时间
    private String startTime;               // 开卡时间
    private String endTime;                 // 到期时间
    private String cardName;                // 会员卡类型名
    private long vipValidityTime;           // 校验打开应用或表盘的有效时间

    public String getCardName() {
        return cardName;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMembershipType() {
        return membershipType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getValidTimeUnit() {
        return validTimeUnit;
    }

    public long getVipValidityTime() {
        return vipValidityTime;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMembershipType(int membershipType) {
        this.membershipType = membershipType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setValidTimeUnit(String validTimeUnit) {
        this.validTimeUnit = validTimeUnit;
    }

    public void setVipValidityTime(long vipValidityTime) {
        this.vipValidityTime = vipValidityTime;
    }

    @Override
    public String toString() {
        return "VipResult{" +
                "membershipType=" + membershipType +
                ", validTimeUnit='" + validTimeUnit + '\'' +
                ", startTime='" + startTime + '\'' +
                ", vipValidityTime='" + vipValidityTime + '\'' +
                '}';
    }
}
