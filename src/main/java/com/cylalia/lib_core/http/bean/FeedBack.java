/*
 * Data holder for a feedback submission: app and session identifiers, free-text content, an array
 * of image strings, contact text, an extra-info string, and a log string whose kind is marked by
 * logType. logType is set to TYPE_DEFAULT at construction, and every other field stays null or
 * zero until its setter runs.
 */
package com.cylalia.lib_core.http.bean;

import java.util.Arrays;

public class FeedBack {

    /**
     * Values for logType; nothing in this class checks that logType is one of them, so setLogType
     * accepts any int.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LOG = 1;

    /**
     * app and sessionId are Integer rather than int, so they stay null when unset, unlike
     * appSystem, which reads 0 when never set.
     */
    private Integer app;
    private int appSystem;
    private String content;
    /**
     * The array is stored and returned without copying, so callers share it; toString prints its
     * elements through Arrays.toString instead of the array's identity.
     */
    private String[] imgs;
    private String contact;
    private Integer sessionId;

    private String extraInfo;
    private String log;
    private int logType = TYPE_DEFAULT;
    public Integer getApp() {
        return app;
    }

    public int getAppSystem() {
        return appSystem;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String[] getImgs() {
        return imgs;
    }

    public String getLog() {
        return log;
    }

    public int getLogType() {
        return logType;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public void setAppSystem(int appSystem) {
        this.appSystem = appSystem;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setSessionId(Integer SessionId) {
        this.sessionId = SessionId;
    }

    @Override
    public String toString() {
        return "FeedBack{" +
                "app=" + app +
                ", appSystem=" + appSystem +
                ", content='" + content + '\'' +
                ", imgs=" + Arrays.toString(imgs) +
                ", contact='" + contact + '\'' +
                ", sessionId=" + sessionId +
                ", extraInfo='" + extraInfo + '\'' +
                ", log='" + log + '\'' +
                ", logType=" + logType +
                '}';
    }
}
