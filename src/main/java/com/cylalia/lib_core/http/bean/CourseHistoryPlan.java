package com.cylalia.lib_core.http.bean;

import java.util.List;

/**
 * The courses of the user's plan history.
 */
public class CourseHistoryPlan {

    private List list;

    public List getList() {
        return list;
    }
}
