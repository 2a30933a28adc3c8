/*
 * Holds one sleep record as plain mutable state: each getter returns its field unchanged and each
 * setter overwrites it, with no validation, defaults or derived values. Times and dates stay
 * unparsed Strings, and the finer data sits as one String in details, so parsing and checking
 * formats fall to callers. The toString override lists all eleven fields for logging.
 */
package com.cylalia.lib_core.http.bean;

//睡眠
public class ServerSleepBean {

    private String createTime;    //开始时间
    private String updateTime;    //结束时间
    /**
     * An int defaulting to 0, so a record whose uid was never set cannot be told apart from one
     * set to 0.
     */
    private int uid;    //用户ID
    private String fallSleepTime;    //入睡时间
    private String awakeTime;    //清醒时间
    /**
     * The duration ints are stored separately and nothing sums them or compares them with
     * fallSleepTime and awakeTime, so for light 300 and deep 90 a caller must add them itself to
     * get 390.
     */
    private int lightDuration;    //浅睡时长(分)
    private int deepDuration;    //深睡时长(分)
    private int awakeDuration;    //清醒时长(分)
    private int awakeCount;    //清醒次数
    /**
     * Kept as one opaque String; no method in this class reads or decodes it.
     */
    private String details;    //睡眠数据详情
    private String dateTime;    //数据采集日期

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getDeepDuration() {
        return deepDuration;
    }

    public String getDetails() {
        return details;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeepDuration(int deepDuration) {
        this.deepDuration = deepDuration;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public void setLightDuration(int lightDuration) {
        this.lightDuration = lightDuration;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints details in full, so a long details String makes one long log line.
     */
    @Override
    public String toString() {
        return "ServerSleepBean{" +
                "createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", uid=" + uid +
                ", fallSleepTime='" + fallSleepTime + '\'' +
                ", awakeTime='" + awakeTime + '\'' +
                ", lightDuration=" + lightDuration +
                ", deepDuration=" + deepDuration +
                ", awakeDuration=" + awakeDuration +
                ", awakeCount=" + awakeCount +
                ", details='" + details + '\'' +
                ", dateTime='" + dateTime + '\'' +
                '}';
    }
}
