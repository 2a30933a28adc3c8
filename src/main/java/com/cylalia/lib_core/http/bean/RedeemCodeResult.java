/*
 * Holds one redeem code record: an int id, the codes string, the int type, status and redeemType,
 * and six timestamps kept as Strings. All the times stay as unparsed text, so any comparison or
 * formatting happens in callers. toString joins every field for logging and quotes the string
 * fields.
 */
package com.cylalia.lib_core.http.bean;

public class RedeemCodeResult {
    private int id;
    /**
     * createTime and updateTime are raw strings, and no format is enforced on them here.
     */
    private String createTime;
    private String updateTime;
    private String codes;
    private int type;
    private int status;
    private int redeemType;
    /**
     * startTime/endTime and vipStartTime/vipEndTime form two separate pairs; nothing here ensures
     * that a start comes before its end.
     */
    private String startTime;
    private String endTime;
    private String vipStartTime;
    private String vipEndTime;

    public String getCodes() {
        return codes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getRedeemType() {
        return redeemType;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getVipStartTime() {
        return vipStartTime;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRedeemType(int redeemType) {
        this.redeemType = redeemType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public void setVipStartTime(String vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    @Override
    public String toString() {
        // Builds the string by concatenation; a null string field prints as the word null inside
        // its quotes.
        return "RedeemCodeResult{" +
                "id=" + id +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", codes='" + codes + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", redeemType=" + redeemType +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", vipStartTime='" + vipStartTime + '\'' +
                ", vipEndTime='" + vipEndTime + '\'' +
                '}';
    }
}
