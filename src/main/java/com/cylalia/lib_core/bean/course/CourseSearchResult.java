package com.cylalia.lib_core.bean.course;

import java.util.List;

/**
 * One page of courses found by a course search.
 */
public class CourseSearchResult {

    private int pageNum;
    private String isNextPage;
    private List<CourseData> list;

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<CourseData> getList() {
        return list;
    }
}
