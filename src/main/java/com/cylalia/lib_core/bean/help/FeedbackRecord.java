package com.cylalia.lib_core.bean.help;

import java.util.List;

/**
 * One page of the user's feedback threads.
 */
public class FeedbackRecord {

    private int pageNum;
    private String isNextPage;
    private List<FeedbackInfo> list;

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<FeedbackInfo> getList() {
        return list;
    }
}
