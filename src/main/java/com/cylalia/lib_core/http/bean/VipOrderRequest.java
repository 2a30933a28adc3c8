/*
 * Order request for a membership: amount, device plan, number, source, card id and device MAC
 * address, each with a getter and setter and no checks.
 */
package com.cylalia.lib_core.http.bean;

public class VipOrderRequest {
    /**
     * Text, not a number, kept exactly as the caller formats it; nothing here parses or validates
     * it.
     */
    private String amount;
    /**
     * devicePlan and number have the same names and int types as in ServerUserDevice, so a device
     * record's values can be copied across unchanged.
     */
    private int devicePlan;
    private int number;
    private String source;
    private String membershipCardId;
    private String macAddress;

    public String getAmount() {
        return amount;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMembershipCardId() {
        return membershipCardId;
    }

    public int getNumber() {
        return number;
    }

    public String getSource() {
        return source;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMembershipCardId(String membershipCardId) {
        this.membershipCardId = membershipCardId;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "VipOrderRequest{" +
                "amount='" + amount + '\'' +
                ", devicePlan=" + devicePlan +
                ", number=" + number +
                ", source='" + source + '\'' +
                ", membershipCardId='" + membershipCardId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
