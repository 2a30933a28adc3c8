/*
 * Carries the fields of a feedback request: app system and language, merchant and shop ids, order
 * id, product model, mac, user name and email, a title, problem description, images and problem
 * type. It has the same fields as the exchange request bean, plus a title and without the postcode
 * or address fields. Getters and setters read or replace fields without checks, and toString lists
 * them in declaration order.
 */
package com.cylalia.lib_core.bean.amz;

public class AmazonFeedbackReq {
    private String appSystem;
    private String appLang;
    /**
     * The ids are long and default to 0, while unset strings remain null and toString prints them
     * as 'null'.
     */
    private long amzMerchantId;
    private long amzShopId;
    private String orderId;
    private String productModel;
    private String mac;
    private String userName;
    private String userEmail;
    private String title;
    private String problemDesc;
    /**
     * images is one String, so several images must be combined by the caller before setImages.
     */
    private String images;
    private int problemType;

    public long getAmzMerchantId() {
        return amzMerchantId;
    }

    public long getAmzShopId() {
        return amzShopId;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getAppSystem() {
        return appSystem;
    }

    public String getImages() {
        return images;
    }

    public String getMac() {
        return mac;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public int getProblemType() {
        return problemType;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getTitle() {
        return title;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmzMerchantId(long amzMerchantId) {
        this.amzMerchantId = amzMerchantId;
    }

    public void setAmzShopId(long amzShopId) {
        this.amzShopId = amzShopId;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * problemType is quoted like the string fields, so 3 prints as problemType='3', while the two
     * ids print unquoted.
     */
    @Override
    public String toString() {
        return "AmazonFeedbackReq{" +
                "appSystem='" + appSystem + '\'' +
                ", appLang='" + appLang + '\'' +
                ", amzMerchantId=" + amzMerchantId +
                ", amzShopId=" + amzShopId +
                ", orderId='" + orderId + '\'' +
                ", productModel='" + productModel + '\'' +
                ", mac='" + mac + '\'' +
                ", userName='" + userName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", title='" + title + '\'' +
                ", problemDesc='" + problemDesc + '\'' +
                ", images='" + images + '\'' +
                ", problemType='" + problemType + '\'' +
                '}';
    }

}
