/*
 * Describes one membership card offer: its key, name and subtitle, amounts in card and USD forms,
 * validity unit, sort order, type, currency and discount details, plus a selected flag. Fields and
 * accessors are mixed together in the file, and each accessor reads or writes one field with no
 * logic.
 */
package com.cylalia.lib_core.http.bean;

public class VipConfig {
    private int id;
    private String membershipCardKey;
    /**
     * All amounts are floats. The card pair and the USD pair are kept separately, and nothing here
     * converts between them or checks that a discount amount is below its full amount.
     */
    private float cardAmount;
    private float cardDiscountAmount;
    private float usdAmount;
    private float usdDiscountAmount;

    public float getUsdAmount() {
        return usdAmount;
    }

    public float getUsdDiscountAmount() {
        return usdDiscountAmount;
    }

    public void setUsdAmount(float usdAmount) {
        this.usdAmount = usdAmount;
    }

    public void setUsdDiscountAmount(float usdDiscountAmount) {
        this.usdDiscountAmount = usdDiscountAmount;
    }

    private String cardName;
    private String cardSubtitle;
    private String validTimeUnit;
    private int sort;

    public int getType() {
        return type;
    }

    /**
     * Like discountType, a plain int with no range check here.
     */
    private int type;

    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private int discountType;

    public int getDiscountType() {
        return discountType;
    }

    private String discountDesc;    // 折扣说明

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }
    /**
     * Not linked to any price; it changes only through setSelected and is printed by toString.
     */
    private boolean selected;

    public float getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(float cardAmount) {
        this.cardAmount = cardAmount;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String  cardName) {
        this.cardName = cardName;
    }

    public String getCardSubtitle() {
        return cardSubtitle;
    }

    public void setCardSubtitle(String cardSubtitle) {
        this.cardSubtitle = cardSubtitle;
    }

    public float getCardDiscountAmount() {
        return cardDiscountAmount;
    }

    public void setCardDiscountAmount(float cardDiscountAmount) {
        this.cardDiscountAmount = cardDiscountAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getValidTimeUnit() {
        return validTimeUnit;
    }

    public void setValidTimeUnit(String validTimeUnit) {
        this.validTimeUnit = validTimeUnit;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getMembershipCardKey() {
        return membershipCardKey;
    }

    public void setMembershipCardKey(String membershipCardKey) {
        this.membershipCardKey = membershipCardKey;
    }

    /**
     * Lists every field, with the text fields in quotes, so a missing currency prints as 'null'.
     */
    @Override
    public String toString() {
        return "VipConfig{" +
                "id=" + id +
                ", membershipCardKey='" + membershipCardKey + '\'' +
                ", cardAmount=" + cardAmount +
                ", cardDiscountAmount=" + cardDiscountAmount +
                ", usdAmount=" + usdAmount +
                ", usdDiscountAmount=" + usdDiscountAmount +
                ", cardName='" + cardName + '\'' +
                ", cardSubtitle='" + cardSubtitle + '\'' +
                ", validTimeUnit='" + validTimeUnit + '\'' +
                ", sort=" + sort +
                ", type=" + type +
                ", currency='" + currency + '\'' +
                ", discountType=" + discountType +
                ", discountDesc='" + discountDesc + '\'' +
                ", selected=" + selected +
                '}';
    }

    /**
     * Leaves the numeric fields at 0, the text fields null and selected false.
     */
    public VipConfig() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
