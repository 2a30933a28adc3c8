package com.cylalia.lib_core.http.bean;

/**
 * The courses of the user's plan history.
 */
public class CourseHistoryPlan {
}
