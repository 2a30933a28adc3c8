package com.cylalia.lib_core.http.bean;

import java.util.List;

/**
 * The training plan the user followed: its days and the part reached.
 */
public class HistoryPlan {

    private List<PlanContent> contentList;
    private List<HistoryPlanInfo> list;
    private String offDay;
    private int whichPart;

    public List<PlanContent> getContentList() {
        return contentList;
    }

    public List<HistoryPlanInfo> getList() {
        return list;
    }

    public String getOffDay() {
        return offDay;
    }

    public int getWhichPart() {
        return whichPart;
    }
}
