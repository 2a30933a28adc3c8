/*
 * Mutable holder for an action query: three string filters plus a page number and page size, with
 * toString for logging.
 */
package com.cylalia.lib_core.http.bean;

public class ActionRequest {
    private String parts;
    private String coachSex;
    private String actionType;
    /**
     * Both ints default to 0 when never set; no range check is made here.
     */
    private int currentPage;
    private int pageSize;

    public String getActionType() {
        return actionType;
    }

    public String getCoachSex() {
        return coachSex;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getParts() {
        return parts;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCoachSex(String coachSex) {
        this.coachSex = coachSex;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    @Override
    public String toString() {
        // toString wraps the two ints in quotes as well, so log output shows them like strings.
        return "ActionRequest{" +
                "parts='" + parts + '\'' +
                ", coachSex='" + coachSex + '\'' +
                ", actionType='" + actionType + '\'' +
                ", currentPage='" + currentPage + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
