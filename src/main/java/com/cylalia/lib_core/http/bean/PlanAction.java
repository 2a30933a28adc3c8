/*
 * Holds one plan action's id, title and thumbnail string through plain accessors.
 */
package com.cylalia.lib_core.http.bean;

public class PlanAction {
    private int actionId;
    private String actionTitle;
    /**
     * Kept as a String; nothing in this class loads or checks it.
     */
    private String actionThumbnail;

    public String getActionThumbnail() {
        return actionThumbnail;
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionTitle() {
        return actionTitle;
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

    @Override
    public String toString() {
        // Title and thumbnail are quoted, and a null value prints as 'null'.
        return "PlanAction{" +
                "actionId=" + actionId +
                ", actionTitle='" + actionTitle + '\'' +
                ", actionThumbnail='" + actionThumbnail + '\'' +
                '}';
    }
}
