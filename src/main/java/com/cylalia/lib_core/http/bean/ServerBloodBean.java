/*
 * Holds one per-user summary record: the uid, max, min and avg ints for both SBP and DBP, a
 * details string, and createTime, updateTime and dateTime strings. The class has only accessors
 * and a toString. The six numbers are stored as given, and no code here checks that min ≤ avg ≤
 * max or derives them from details.
 */
package com.cylalia.lib_core.http.bean;

public class ServerBloodBean {
    private String createTime;
    private String updateTime;
    /**
     * An int that was never set defaults to 0, which cannot be told apart from a stored 0.
     */
    private int uid;
    private int maxSBP;
    private int minSBP;
    private int avgSBP;
    private int maxDBP;
    private int minDBP;
    private int avgDBP;
    /**
     * Treated as opaque text; this class never parses its format.
     */
    private String details;
    /**
     * Kept separate from createTime and updateTime; all three are Strings and none is parsed here.
     */
    private String dateTime;

    public int getAvgDBP() {
        return avgDBP;
    }

    public int getAvgSBP() {
        return avgSBP;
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

    public int getMaxDBP() {
        return maxDBP;
    }

    public int getMaxSBP() {
        return maxSBP;
    }

    public int getMinDBP() {
        return minDBP;
    }

    public int getMinSBP() {
        return minSBP;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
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

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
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
        // Fields print in declaration order; string fields are quoted, and null ones print as
        // null.
        stringBuilder.append("ServerBloodBean{");
        stringBuilder.append("createTime='").append(createTime).append('\'');
        stringBuilder.append(", updateTime='").append(updateTime).append('\'');
        stringBuilder.append(", uid=").append(uid);
        stringBuilder.append(", maxSBP=").append(maxSBP);
        stringBuilder.append(", minSBP=").append(minSBP);
        stringBuilder.append(", avgSBP=").append(avgSBP);
        stringBuilder.append(", maxDBP=").append(maxDBP);
        stringBuilder.append(", minDBP=").append(minDBP);
        stringBuilder.append(", avgDBP=").append(avgDBP);
        stringBuilder.append(", details='").append(details).append('\'');
        stringBuilder.append(", dateTime='").append(dateTime).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
