/*
 * A flat holder for eighteen String settings, each with a getter and a setter and no logic between
 * them. Every value is kept as text, including the ones named like switches, types or configs, so
 * callers must parse or compare the text themselves. Nothing here validates, trims or converts a
 * value. A new instance holds null in every field until its setter runs. toString prints every
 * field as name='value'.
 */
package com.cylalia.lib_core.http.bean;

public class HelpConfig {
    private String userManual;
    private String healthScience;
    /**
     * This is kept as a String, not a boolean, so a caller that tests it must compare text and
     * must handle null before calling equals on the field.
     */
    private String quickHelpSwitch;
    /**
     * The fields from here through adAppWarmStart all have the same shape: one nullable String
     * each, with no default and no link between them.
     */
    private String adCourseEndInterstitials;
    private String adSportLogDetailInterstitials;
    private String adCoursePlayPauseBanner;
    private String adFoundListBanner;
    private String adAppColdStart;
    private String adAppWarmStart;
    private String memberTwoForOne;
    private String watchFaceCoupon;
    /**
     * adType is free text with no fixed set of values checked here, so any comparison against
     * known values happens in the caller.
     */
    private String adType;
    private String store;
    private String customerService;
    /**
     * adConfig is held as a single String. If it carries structured content, decoding it is left
     * entirely to the caller.
     */
    private String adConfig;
    private String huaweiAdSwitch;
    /**
     * tab and newTab are independent fields, and setting one leaves the other unchanged.
     */
    private String tab;
    private String newTab;

    public String getUserManual() {
        return userManual;
    }

    /**
     * Each setter stores the reference it is given without trimming or checking it, so an empty
     * string and null stay distinct values here.
     */
    public void setUserManual(String userManual) {
        this.userManual = userManual;
    }

    public String getHealthScience() {
        return healthScience;
    }

    public void setHealthScience(String healthScience) {
        this.healthScience = healthScience;
    }

    public String getQuickHelpSwitch() {
        return quickHelpSwitch;
    }

    public void setQuickHelpSwitch(String quickHelpSwitch) {
        this.quickHelpSwitch = quickHelpSwitch;
    }

    public String getAdCourseEndInterstitials() {
        return adCourseEndInterstitials;
    }

    public void setAdCourseEndInterstitials(String adCourseEndInterstitials) {
        this.adCourseEndInterstitials = adCourseEndInterstitials;
    }

    public String getAdSportLogDetailInterstitials() {
        return adSportLogDetailInterstitials;
    }

    public void setAdSportLogDetailInterstitials(String adSportLogDetailInterstitials) {
        this.adSportLogDetailInterstitials = adSportLogDetailInterstitials;
    }

    public String getAdCoursePlayPauseBanner() {
        return adCoursePlayPauseBanner;
    }

    public void setAdCoursePlayPauseBanner(String adCoursePlayPauseBanner) {
        this.adCoursePlayPauseBanner = adCoursePlayPauseBanner;
    }

    public String getAdFoundListBanner() {
        return adFoundListBanner;
    }

    public void setAdFoundListBanner(String adFoundListBanner) {
        this.adFoundListBanner = adFoundListBanner;
    }

    public String getAdAppColdStart() {
        return adAppColdStart;
    }

    public void setAdAppColdStart(String adAppColdStart) {
        this.adAppColdStart = adAppColdStart;
    }

    public String getAdAppWarmStart() {
        return adAppWarmStart;
    }

    public void setAdAppWarmStart(String adAppWarmStart) {
        this.adAppWarmStart = adAppWarmStart;
    }

    public String getMemberTwoForOne() {
        return memberTwoForOne;
    }

    public void setMemberTwoForOne(String memberTwoForOne) {
        this.memberTwoForOne = memberTwoForOne;
    }

    public String getWatchFaceCoupon() {
        return watchFaceCoupon;
    }

    public void setWatchFaceCoupon(String watchFaceCoupon) {
        this.watchFaceCoupon = watchFaceCoupon;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(String adConfig) {
        this.adConfig = adConfig;
    }

    public String getHuaweiAdSwitch() {
        return huaweiAdSwitch;
    }

    public void setHuaweiAdSwitch(String huaweiAdSwitch) {
        this.huaweiAdSwitch = huaweiAdSwitch;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getNewTab() {
        return newTab;
    }

    public void setNewTab(String newTab) {
        this.newTab = newTab;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null. A missing value therefore
        // prints as name='null', which looks the same as a field that holds the word null.
        return "HelpConfig{" +
                "userManual='" + userManual + '\'' +
                ", healthScience='" + healthScience + '\'' +
                ", quickHelpSwitch='" + quickHelpSwitch + '\'' +
                ", adCourseEndInterstitials='" + adCourseEndInterstitials + '\'' +
                ", adSportLogDetailInterstitials='" + adSportLogDetailInterstitials + '\'' +
                ", adCoursePlayPauseBanner='" + adCoursePlayPauseBanner + '\'' +
                ", adFoundListBanner='" + adFoundListBanner + '\'' +
                ", adAppColdStart='" + adAppColdStart + '\'' +
                ", adAppWarmStart='" + adAppWarmStart + '\'' +
                ", memberTwoForOne='" + memberTwoForOne + '\'' +
                ", watchFaceCoupon='" + watchFaceCoupon + '\'' +
                ", adType='" + adType + '\'' +
                ", store='" + store + '\'' +
                ", customerService='" + customerService + '\'' +
                ", adConfig='" + adConfig + '\'' +
                ", huaweiAdSwitch='" + huaweiAdSwitch + '\'' +
                ", tab='" + tab + '\'' +
                ", newTab='" + newTab + '\'' +
                '}';
    }
}
