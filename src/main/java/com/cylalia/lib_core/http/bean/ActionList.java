package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.course.WarmUpDetail;

import java.util.List;

/**
 * One page of training actions (warm-ups, exercises).
 */
public class ActionList {

    private int pageNum;
    private String isNextPage;
    private List<WarmUpDetail> list;

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<WarmUpDetail> getList() {
        return list;
    }
}
