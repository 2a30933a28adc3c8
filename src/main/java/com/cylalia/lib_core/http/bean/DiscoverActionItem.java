/*
 * Describes a single action by its title, thumbnail, type, id, video and audio URLs, duration and
 * parts, held in private fields with paired getters and setters that do no checking. actionType
 * and parts are Strings and actionId and duration are ints. When a setter was never called, the
 * numeric fields read 0 and the text fields read null.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverActionItem {
    private String actionTitle;
    private String actionThumbnail;
    /**
     * This is a String, unlike the int type fields on the other beans in this package. Comparisons
     * against it therefore need equals rather than ==.
     */
    private String actionType;
    private int actionId;
    private String actionVideoURL;
    private String actionAudioURL;
    /**
     * A plain int with no unit attached anywhere in this class; nothing converts it.
     */
    private int duration;
    /**
     * A single String rather than a list, so any splitting into separate parts has to happen
     * outside this class.
     */
    private String parts;

    public String getActionAudioURL() {
        return actionAudioURL;
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionThumbnail() {
        return actionThumbnail;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionVideoURL() {
        return actionVideoURL;
    }

    public int getDuration() {
        return duration;
    }

    public String getParts() {
        return parts;
    }

    public void setActionAudioURL(String actionAudioURL) {
        this.actionAudioURL = actionAudioURL;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setActionThumbnail(String actionThumbnail) {
        this.actionThumbnail = actionThumbnail;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionVideoURL(String actionVideoURL) {
        this.actionVideoURL = actionVideoURL;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    @Override
    public String toString() {
        // The output prints parts before duration, which is not the order the fields are declared
        // in. Text that is parsed by position would need to follow this order.
        return "DiscoverActionItem{" +
                "actionTitle='" + actionTitle + '\'' +
                ", actionThumbnail='" + actionThumbnail + '\'' +
                ", actionType=" + actionType +
                ", actionId=" + actionId +
                ", actionVideoURL='" + actionVideoURL + '\'' +
                ", actionAudioURL='" + actionAudioURL + '\'' +
                ", parts='" + parts + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
