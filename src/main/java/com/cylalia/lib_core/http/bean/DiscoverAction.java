/*
 * Pairs an int part with a list of WarmUpDetail entries behind plain getters and setters. The
 * setter keeps the caller's list reference as given, so later changes to that list show through
 * getActionList.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.course.WarmUpDetail;

import java.util.List;

public class DiscoverAction {
    private int part;
    private List<WarmUpDetail> actionList;

    public List<WarmUpDetail> getActionList() {
        return actionList;
    }

    public int getPart() {
        return part;
    }

    public void setActionList(List<WarmUpDetail> actionList) {
        this.actionList = actionList;
    }

    public void setPart(int part) {
        this.part = part;
    }

    @Override
    public String toString() {
        // Prints the list through the list's own toString, so each WarmUpDetail's text is nested
        // inside.
        return "DiscoverAction{" +
                "part=" + part +
                ", actionList=" + actionList +
                '}';
    }
}
