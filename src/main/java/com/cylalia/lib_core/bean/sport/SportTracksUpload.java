/*
 * Carries a sportId and timestamp as longs and a uid as an int. The three-argument constructor
 * sets all of them, while the no-argument one leaves each at 0 for the setters. No unit or epoch
 * is fixed for timestamp here.
 */
package com.cylalia.lib_core.bean.sport;

public class SportTracksUpload {
    private long sportId;
    /**
     * An int here, while SportAnalysis.UserDTO keeps its uid as a String, so matching the two
     * needs a conversion by the caller.
     */
    private int uid;
    private long timestamp;

    public SportTracksUpload(long sportId, int uid, long timestamp) {
        this.sportId = sportId;
        this.uid = uid;
        this.timestamp = timestamp;
    }

    public long getSportId() {
        return sportId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUid() {
        return uid;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "SportTracksUpload{" +
                "sportId=" + sportId +
                ", uid=" + uid +
                ", timestamp=" + timestamp +
                '}';
    }

    public SportTracksUpload() {
    }
}
