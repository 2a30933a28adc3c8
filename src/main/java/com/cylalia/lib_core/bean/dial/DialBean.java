package com.cylalia.lib_core.bean.dial;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import java.util.List;

/**
 * One page of watch faces from the dial store.
 */
public class DialBean {

    private int pageNum;
    private String isNextPage;
    private List<WatchFaceData> list;

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<WatchFaceData> getList() {
        return list;
    }
}
