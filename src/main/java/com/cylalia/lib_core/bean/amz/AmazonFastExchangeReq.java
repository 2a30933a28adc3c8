/*
 * Carries the fields of an exchange request: app system and language, merchant and shop ids, order
 * id, product model, mac, user name and email, problem description, images, problem type and an
 * address split into postcode, street, floor, city, area and country. Each field has one getter
 * and one setter that read or replace it without any check. toString lists every field in
 * declaration order. Unset strings stay null and unset numbers stay 0 until a setter is called.
 */
package com.cylalia.lib_core.bean.amz;

public class AmazonFastExchangeReq {
    private String appSystem;
    private String appLang;
    /**
     * Merchant and shop ids are long, so values beyond the int range fit, and both default to 0
     * when never set.
     */
    private long amzMerchantId;
    private long amzShopId;
    private String orderId;
    private String productModel;
    /**
     * mac is stored exactly as given; no format is checked or normalized here.
     */
    private String mac;
    private String userName;
    private String userEmail;
    private String problemDesc;
    /**
     * images is a single String, so any set of several images must be combined into one value by
     * the caller before setImages.
     */
    private String images;
    private String postcode;
    private String addrStreet;
    private String addrFloor;
    private String addrCity;
    private String addrArea;
    /**
     * problemType is an int that its setter accepts without any range check.
     */
    private int problemType;
    private String addrCountry;

    public String getAddrArea() {
        return addrArea;
    }

    public String getAddrCity() {
        return addrCity;
    }

    public String getAddrCountry() {
        return addrCountry;
    }

    public String getAddrFloor() {
        return addrFloor;
    }

    public String getAddrStreet() {
        return addrStreet;
    }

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

    public String getPostcode() {
        return postcode;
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

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddrArea(String addrArea) {
        this.addrArea = addrArea;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    public void setAddrCountry(String addrCountry) {
        this.addrCountry = addrCountry;
    }

    public void setAddrFloor(String addrFloor) {
        this.addrFloor = addrFloor;
    }

    public void setAddrStreet(String addrStreet) {
        this.addrStreet = addrStreet;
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

    public void setPostcode(String postcode) {
        this.postcode = postcode;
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

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * problemType is printed inside single quotes like the string fields although it is an int, so
     * a value of 2 prints as problemType='2', and null strings print as 'null' inside the same
     * quotes.
     */
    @Override
    public String toString() {
        return "AmazonFastExchangeReq{" +
                "appSystem='" + appSystem + '\'' +
                ", appLang='" + appLang + '\'' +
                ", amzMerchantId=" + amzMerchantId +
                ", amzShopId=" + amzShopId +
                ", orderId='" + orderId + '\'' +
                ", productModel='" + productModel + '\'' +
                ", mac='" + mac + '\'' +
                ", userName='" + userName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", problemDesc='" + problemDesc + '\'' +
                ", images='" + images + '\'' +
                ", postcode='" + postcode + '\'' +
                ", addrStreet='" + addrStreet + '\'' +
                ", addrFloor='" + addrFloor + '\'' +
                ", addrCity='" + addrCity + '\'' +
                ", addrArea='" + addrArea + '\'' +
                ", problemType='" + problemType + '\'' +
                ", addrCountry='" + addrCountry + '\'' +
                '}';
    }
}
