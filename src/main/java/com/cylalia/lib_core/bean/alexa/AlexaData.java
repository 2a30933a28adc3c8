/*
 * Carries the account and locale state attached to an Alexa event: a fallback URL, refresh and
 * access tokens with an expiry time, a nested AlexaPayload, network and time-zone strings, and
 * speech and wake-word languages. It only stores and returns values; AlexaEvent holds it as its
 * data field.
 */
package com.cylalia.lib_core.bean.alexa;

/**
 * File descripition: Alexa 数据
 */
public class AlexaData {
    private String lwaFallbackUrl;
    private String refreshToken;
    private String accessToken;
    /**
     * A long whose unit this class does not fix; it reads 0 until set.
     */
    private long expireTime;
    /**
     * Stays null until setPayload is called, and getPayload returns it unchecked, so callers must
     * test for null.
     */
    private AlexaPayload payload;
    private String network;
    private String timeZone;

    /**
     * 本地语音语言
     */
    private String[] localeSpeechLanguage;

    /**
     * 唤醒词语言
     */
    private String wakeUpWordLanguage;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getLocaleSpeechLanguage() {
        return localeSpeechLanguage;
    }

    public String getLwaFallbackUrl() {
        return lwaFallbackUrl;
    }

    public String getNetwork() {
        return network;
    }

    public AlexaPayload getPayload() {
        return payload;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getWakeUpWordLanguage() {
        return wakeUpWordLanguage;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Nothing here compares the expiry with the current time, so any expiry check belongs to the
     * caller.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Stores the passed array without copying, so the caller still shares it.
     */
    public void setLocaleSpeechLanguage(String[] localeSpeechLanguage) {
        this.localeSpeechLanguage = localeSpeechLanguage;
    }

    public void setLwaFallbackUrl(String lwaFallbackUrl) {
        this.lwaFallbackUrl = lwaFallbackUrl;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPayload(AlexaPayload payload) {
        this.payload = payload;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWakeUpWordLanguage(String wakeUpWordLanguage) {
        this.wakeUpWordLanguage = wakeUpWordLanguage;
    }

    @Override
    public String toString() {
        return "AlexaData{" +
                "lwaFallbackUrl='" + lwaFallbackUrl + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expireTime=" + expireTime +
                ", payload=" + payload +
                ", network='" + network + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", localeSpeechLanguage='" + localeSpeechLanguage + '\'' +
                ", wakeUpWordLanguage='" + wakeUpWordLanguage + '\'' +
                '}';
    }
}
