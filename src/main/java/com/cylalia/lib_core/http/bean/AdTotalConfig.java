/*
 * Groups twelve AdConfig values, one per named slot, in a plain bean with matching getters and
 * setters and a toString covering all twelve. It nests AdConfig, which in turn nests AdItemConfig,
 * so a lookup goes from this object to a slot and then to an AdConfig getter. No field is required
 * and none is initialised, so any slot may be null.
 */
package com.cylalia.lib_core.http.bean;

public class AdTotalConfig {

    /**
     * Each field is null until set, and a key missing from mapped input leaves it null, so a
     * chained call such as getAdAppColdStart().getNextTime() needs a null check first.
     */
    private AdConfig adAppColdStart;
    private AdConfig adAppWarmStart;
    private AdConfig adFoundListBanner;
    private AdConfig adCourseEndInterstitials;
    private AdConfig adSportLogDetailInterstitials;
    private AdConfig adCoursePlayPauseBanner;
    private AdConfig adAppHomeBanner;
    private AdConfig watchGameMotivationalAd;
    private AdConfig breathMotivationAd;
    private AdConfig meditationMotivationAd;
    /**
     * The two watch-face fields are independent values; nothing here ties one to the other.
     */
    private AdConfig watchFaceMotivationAd; //表盘激励广告配置
    private AdConfig watchFaceMotivation2Ad;//表盘激励广告配置

    /**
     * Getters return the stored reference, so changes made through it show in this object.
     */
    public AdConfig getAdAppColdStart() {
        return adAppColdStart;
    }

    public AdConfig getAdAppHomeBanner() {
        return adAppHomeBanner;
    }

    public AdConfig getAdAppWarmStart() {
        return adAppWarmStart;
    }

    public AdConfig getAdCourseEndInterstitials() {
        return adCourseEndInterstitials;
    }

    public AdConfig getAdCoursePlayPauseBanner() {
        return adCoursePlayPauseBanner;
    }

    public AdConfig getAdFoundListBanner() {
        return adFoundListBanner;
    }

    public AdConfig getAdSportLogDetailInterstitials() {
        return adSportLogDetailInterstitials;
    }

    public AdConfig getBreathMotivationAd() {
        return breathMotivationAd;
    }

    public AdConfig getMeditationMotivationAd() {
        return meditationMotivationAd;
    }

    public AdConfig getWatchFaceMotivation2Ad() {
        return watchFaceMotivation2Ad;
    }

    public AdConfig getWatchFaceMotivationAd() {
        return watchFaceMotivationAd;
    }

    public AdConfig getWatchGameMotivationalAd() {
        return watchGameMotivationalAd;
    }

    /**
     * Setters accept null, which clears the slot.
     */
    public void setAdAppColdStart(AdConfig adAppColdStart) {
        this.adAppColdStart = adAppColdStart;
    }

    public void setAdAppHomeBanner(AdConfig adAppHomeBanner) {
        this.adAppHomeBanner = adAppHomeBanner;
    }

    public void setAdAppWarmStart(AdConfig adAppWarmStart) {
        this.adAppWarmStart = adAppWarmStart;
    }

    public void setAdCourseEndInterstitials(AdConfig adCourseEndInterstitials) {
        this.adCourseEndInterstitials = adCourseEndInterstitials;
    }

    public void setAdCoursePlayPauseBanner(AdConfig adCoursePlayPauseBanner) {
        this.adCoursePlayPauseBanner = adCoursePlayPauseBanner;
    }

    public void setAdFoundListBanner(AdConfig adFoundListBanner) {
        this.adFoundListBanner = adFoundListBanner;
    }

    public void setAdSportLogDetailInterstitials(AdConfig adSportLogDetailInterstitials) {
        this.adSportLogDetailInterstitials = adSportLogDetailInterstitials;
    }

    public void setBreathMotivationAd(AdConfig breathMotivationAd) {
        this.breathMotivationAd = breathMotivationAd;
    }

    public void setMeditationMotivationAd(AdConfig meditationMotivationAd) {
        this.meditationMotivationAd = meditationMotivationAd;
    }

    public void setWatchFaceMotivation2Ad(AdConfig watchFaceMotivation2Ad) {
        this.watchFaceMotivation2Ad = watchFaceMotivation2Ad;
    }

    public void setWatchFaceMotivationAd(AdConfig watchFaceMotivationAd) {
        this.watchFaceMotivationAd = watchFaceMotivationAd;
    }

    public void setWatchGameMotivationalAd(AdConfig watchGameMotivationalAd) {
        this.watchGameMotivationalAd = watchGameMotivationalAd;
    }

    @Override
    public String toString() {
        // toString calls AdConfig.toString for each slot, so one log line also carries the text of
        // the nested AdItemConfig values; a null slot prints as null.
        return "AdTotalConfig{" +
                "adAppColdStart=" + adAppColdStart +
                ", adAppWarmStart=" + adAppWarmStart +
                ", adFoundListBanner=" + adFoundListBanner +
                ", adCourseEndInterstitials=" + adCourseEndInterstitials +
                ", adSportLogDetailInterstitials=" + adSportLogDetailInterstitials +
                ", adCoursePlayPauseBanner=" + adCoursePlayPauseBanner +
                ", adAppHomeBanner=" + adAppHomeBanner +
                ", watchGameMotivationalAd=" + watchGameMotivationalAd +
                ", breathMotivationAd=" + breathMotivationAd +
                ", meditationMotivationAd=" + meditationMotivationAd +
                ", watchFaceMotivationAd=" + watchFaceMotivationAd +
                ", watchFaceMotivation2Ad=" + watchFaceMotivation2Ad +
                '}';
    }
}
