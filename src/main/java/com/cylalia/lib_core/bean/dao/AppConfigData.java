package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "AppConfigDataTable")
public class AppConfigData {
    /**
     * The id is boxed so a new config object can leave it null; Room's insert treats null as unset
     * and replaces it with a generated rowid.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * contactUrl, latestNewsUrl, timestamp, discoverMusic and discoverVideo have no defaultValue.
     * Their schema columns therefore carry no DEFAULT clause, unlike every column declared after
     * them.
     */
    @ColumnInfo(name = "contactUrl")
    private String contactUrl;
    @ColumnInfo(name = "latestNewsUrl")
    private String latestNewsUrl;
    /**
     * Because timestamp is a primitive long, Room makes this column NOT NULL. An object built by
     * the no-argument constructor holds 0 here until setTimestamp is called.
     */
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "discoverMusic")
    private String discoverMusic;
    @ColumnInfo(name = "discoverVideo")
    private String discoverVideo;
    /**
     * From here on, each column declares a defaultValue. That value goes into the table's DEFAULT
     * clause and only applies to rows written by SQL that leaves the column out. Room's own insert
     * binds the field value, null included.
     */
    @ColumnInfo(name = "exerciseCourse", defaultValue = "")
    private String exerciseCourse;
    @ColumnInfo(name = "dialMarket", defaultValue = "")
    private String dialMarket;
    @ColumnInfo(name = "sport", defaultValue = "")
    private String sport;
    @ColumnInfo(name = "userManual", defaultValue = "")
    private String userManual;
    @ColumnInfo(name = "healthScience", defaultValue = "")
    private String healthScience;
    @ColumnInfo(name = "found", defaultValue = "")
    private String found;
    @ColumnInfo(name = "member", defaultValue = "")
    private String member;

    /**
     * Getters and setters are plain field access, with no trimming, parsing or null handling;
     * whatever string a setter receives is what Room stores.
     */
    public String getAdAppColdStart() {
        return adAppColdStart;
    }

    public String getAdAppWarmStart() {
        return adAppWarmStart;
    }

    public Long getId() {
        return id;
    }

    public String getAdConfig() {
        return adConfig;
    }

    public String getAdCoursePlayPauseBanner() {
        return adCoursePlayPauseBanner;
    }

    public String getAdFoundListBanner() {
        return adFoundListBanner;
    }

    public String getAdCourseEndInterstitials() {
        return adCourseEndInterstitials;
    }

    public String getAdSportLogDetailInterstitials() {
        return adSportLogDetailInterstitials;
    }

    public String getAdType() {
        return adType;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getCustomerService() {
        return customerService;
    }

    public String getDialMarket() {
        return dialMarket;
    }

    public String getDiscoverMusic() {
        return discoverMusic;
    }

    public String getDiscoverVideo() {
        return discoverVideo;
    }

    public String getExerciseCourse() {
        return exerciseCourse;
    }

    public String getFound() {
        return found;
    }

    public String getHealthScience() {
        return healthScience;
    }

    public String getLatestNewsUrl() {
        return latestNewsUrl;
    }

    public String getMember() {
        return member;
    }

    /**
     * memberTwoForOne and member are separate columns, and neither getter derives its value from
     * the other.
     */
    public String getMemberTwoForOne() {
        return memberTwoForOne;
    }

    public String getNewTab() {
        return newTab;
    }

    /**
     * quickHelpSwitch is a String, not a boolean; any on/off reading of it is left to the code
     * that reads this value.
     */
    public String getQuickHelpSwitch() {
        return quickHelpSwitch;
    }

    public String getSport() {
        return sport;
    }

    public String getStore() {
        return store;
    }

    public String getTab() {
        return tab;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserManual() {
        return userManual;
    }

    public String getWatchFaceCoupon() {
        return watchFaceCoupon;
    }

    /**
     * Setters return void and do no validation, so a config can be built piecemeal, in any order,
     * before insert.
     */
    public void setAdAppColdStart(String adAppColdStart) {
        this.adAppColdStart = adAppColdStart;
    }

    public void setAdAppWarmStart(String adAppWarmStart) {
        this.adAppWarmStart = adAppWarmStart;
    }

    /**
     * Setting id before insert makes Room use that rowid instead of generating one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setAdConfig(String adConfig) {
        this.adConfig = adConfig;
    }

    public void setAdCoursePlayPauseBanner(String adCoursePlayPauseBanner) {
        this.adCoursePlayPauseBanner = adCoursePlayPauseBanner;
    }

    public void setAdFoundListBanner(String adFoundListBanner) {
        this.adFoundListBanner = adFoundListBanner;
    }

    public void setAdCourseEndInterstitials(String adCourseEndInterstitials) {
        this.adCourseEndInterstitials = adCourseEndInterstitials;
    }

    public void setAdSportLogDetailInterstitials(String adSportLogDetailInterstitials) {
        this.adSportLogDetailInterstitials = adSportLogDetailInterstitials;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setDialMarket(String dialMarket) {
        this.dialMarket = dialMarket;
    }

    public void setDiscoverMusic(String discoverMusic) {
        this.discoverMusic = discoverMusic;
    }

    public void setDiscoverVideo(String discoverVideo) {
        this.discoverVideo = discoverVideo;
    }

    public void setExerciseCourse(String exerciseCourse) {
        this.exerciseCourse = exerciseCourse;
    }

    public void setFound(String found) {
        this.found = found;
    }

    public void setHealthScience(String healthScience) {
        this.healthScience = healthScience;
    }

    public void setLatestNewsUrl(String latestNewsUrl) {
        this.latestNewsUrl = latestNewsUrl;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setMemberTwoForOne(String memberTwoForOne) {
        this.memberTwoForOne = memberTwoForOne;
    }

    public void setNewTab(String newTab) {
        this.newTab = newTab;
    }

    public void setQuickHelpSwitch(String quickHelpSwitch) {
        this.quickHelpSwitch = quickHelpSwitch;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserManual(String userManual) {
        this.userManual = userManual;
    }

    public void setWatchFaceCoupon(String watchFaceCoupon) {
        this.watchFaceCoupon = watchFaceCoupon;
    }

    @ColumnInfo(name = "tab", defaultValue = "")
    private String tab;
    @ColumnInfo(name = "newTab", defaultValue = "")
    private String newTab;
    @ColumnInfo(name = "quickHelpSwitch", defaultValue = "")
    private String quickHelpSwitch;
    @ColumnInfo(name = "adCourseEndInterstitials", defaultValue = "")
    private String adCourseEndInterstitials;
    @ColumnInfo(name = "adSportLogDetailInterstitials", defaultValue = "")
    private String adSportLogDetailInterstitials;
    @ColumnInfo(name = "adCoursePlayPauseBanner", defaultValue = "")
    private String adCoursePlayPauseBanner;
    @ColumnInfo(name = "adFoundListBanner", defaultValue = "")
    private String adFoundListBanner;
    @ColumnInfo(name = "adAppColdStart", defaultValue = "")
    private String adAppColdStart;
    @ColumnInfo(name = "adAppWarmStart", defaultValue = "")
    private String adAppWarmStart;
    @ColumnInfo(name = "memberTwoForOne", defaultValue = "")
    private String memberTwoForOne;
    @ColumnInfo(name = "watchFaceCoupon", defaultValue = "")
    private String watchFaceCoupon;
    /**
     * adType sits apart from the other ad-named columns and, like them, is read and written as an
     * unvalidated String.
     */
    @ColumnInfo(name = "adType", defaultValue = "")
    private String adType;
    @ColumnInfo(name = "store", defaultValue = "")
    private String store;
    @ColumnInfo(name = "customerService", defaultValue = "")
    private String customerService;
    /**
     * adConfig is a single String column; this entity does not parse any structured content inside
     * it.
     */
    @ColumnInfo(name = "adConfig", defaultValue = "")
    private String adConfig;
    @ColumnInfo(name = "huaweiAdSwitch", defaultValue = "")
    private String huaweiAdSwitch;
    @ColumnInfo(name = "videoConversion", defaultValue = "")
    private String videoConversion;
    /**
     * mapsResource and mapsResourceIntl are separate columns; this class does not choose between
     * them.
     */
    @ColumnInfo(name = "mapsResource", defaultValue = "")
    private String mapsResource;
    @ColumnInfo(name = "mapsResourceIntl", defaultValue = "")
    private String mapsResourceIntl;
    @ColumnInfo(name = "messageReply", defaultValue = "")
    private String messageReply;


    /**
     * The Zh and En variants are stored as two independent columns, and nothing here falls back
     * from one to the other.
     */
    public String getGpsManualEn() {
        return gpsManualEn;
    }

    public String getGpsManualZh() {
        return gpsManualZh;
    }

    public void setGpsManualEn(String gpsManualEn) {
        this.gpsManualEn = gpsManualEn;
    }

    public void setGpsManualZh(String gpsManualZh) {
        this.gpsManualZh = gpsManualZh;
    }

    /**
     * These are the last two columns of the entity. Adding a new column to this class changes
     * Room's schema identity hash, so the database version and a migration have to follow.
     */
    @ColumnInfo(name = "gpsManualZh", defaultValue = "")
    private String gpsManualZh;
    @ColumnInfo(name = "gpsManualEn", defaultValue = "")
    private String gpsManualEn;

    /**
     * Accessors for the later columns sit after their fields, not with the first block of getters.
     * Keep each new column's getter and setter names matching its field so Room can reach it.
     */
    public String getMessageReply() {
        return messageReply;
    }

    public void setMessageReply(String messageReply) {
        this.messageReply = messageReply;
    }

    public String getMapsResource() {
        return mapsResource;
    }

    public String getMapsResourceIntl() {
        return mapsResourceIntl;
    }

    public void setMapsResource(String mapsResource) {
        this.mapsResource = mapsResource;
    }

    public void setMapsResourceIntl(String mapsResourceIntl) {
        this.mapsResourceIntl = mapsResourceIntl;
    }

    public String getVideoConversion() {
        return videoConversion;
    }

    public void setVideoConversion(String videoConversion) {
        this.videoConversion = videoConversion;
    }

    public String getHuaweiAdSwitch() {
        return huaweiAdSwitch;
    }

    public void setHuaweiAdSwitch(String huaweiAdSwitch) {
        this.huaweiAdSwitch = huaweiAdSwitch;
    }

    /**
     * Lists every column field in declaration-group order. A newly added field must be added here
     * by hand, or it will be missing from this output.
     */
    @Override
    public String toString() {
        return "AppConfigData{" +
                "id=" + id +
                ", contactUrl='" + contactUrl + '\'' +
                ", latestNewsUrl='" + latestNewsUrl + '\'' +
                ", timestamp=" + timestamp +
                ", discoverMusic='" + discoverMusic + '\'' +
                ", discoverVideo='" + discoverVideo + '\'' +
                ", exerciseCourse='" + exerciseCourse + '\'' +
                ", dialMarket='" + dialMarket + '\'' +
                ", sport='" + sport + '\'' +
                ", userManual='" + userManual + '\'' +
                ", healthScience='" + healthScience + '\'' +
                ", found='" + found + '\'' +
                ", member='" + member + '\'' +
                ", tab='" + tab + '\'' +
                ", newTab='" + newTab + '\'' +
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
                ", videoConversion='" + videoConversion + '\'' +
                ", mapsResource='" + mapsResource + '\'' +
                ", mapsResourceIntl='" + mapsResourceIntl + '\'' +
                ", messageReply='" + messageReply + '\'' +
                ", gpsManualZh='" + gpsManualZh + '\'' +
                ", gpsManualEn='" + gpsManualEn + '\'' +
                '}';
    }
}
