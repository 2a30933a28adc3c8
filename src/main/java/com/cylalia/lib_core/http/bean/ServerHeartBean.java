/*
 * Holds one per-user summary record: the uid, max, min and avg ints, a details string, and
 * createTime, updateTime and dateTime strings, behind getters and setters. The field layout
 * matches ServerGlucoseBean and ServerOxygenBean, but each class is a separate type with no common
 * parent, so code for one does not accept the others.
 */
package com.cylalia.lib_core.http.bean;

public class ServerHeartBean {
    private String createTime;
    private String updateTime;
    private int uid;
    /**
     * No relation between max, min and avg is enforced; each setter stores its value unchanged,
     * and an unset value reads as 0.
     */
    private int max;
    private int min;
    private int avg;
    private String details;
    /**
     * dateTime, createTime and updateTime are all unparsed Strings.
     */
    private String dateTime;

    public int getAvg() {
        return avg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDetails() {
        return details;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Lists every field in declaration order, quoting string fields; a null string prints as
        // null.
        stringBuilder.append("ServerHeartBean{");
        stringBuilder.append("createTime='").append(createTime).append('\'');
        stringBuilder.append(", updateTime='").append(updateTime).append('\'');
        stringBuilder.append(", uid=").append(uid);
        stringBuilder.append(", max=").append(max);
        stringBuilder.append(", min=").append(min);
        stringBuilder.append(", avg=").append(avg);
        stringBuilder.append(", details='").append(details).append('\'');
        stringBuilder.append(", dateTime='").append(dateTime).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
