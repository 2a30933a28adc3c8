/*
 * One page of sleep music results: paging counters, the page's list of SleepMusic entries and a
 * group string, all stored without checks.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class SleepMusicResponse {
    private int pageSize;
    private int pageNUm;
    private int pageCount;
    /**
     * A String rather than a boolean, so callers have to compare its text instead of testing it
     * directly.
     */
    private String isNextPage;
    private int totalCount;
    /**
     * Null until set; getList returns this same list, so changes a caller makes to it are seen
     * here.
     */
    private List<SleepMusic> list;
    private String group;

    public String getGroup() {
        return group;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<SleepMusic> getList() {
        return list;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNUm() {
        return pageNUm;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIsNextPage(String isNextPage) {
        this.isNextPage = isNextPage;
    }

    public void setList(List<SleepMusic> list) {
        this.list = list;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNUm(int pageNUm) {
        this.pageNUm = pageNUm;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "SleepMusicResponse{" +
                "pageSize=" + pageSize +
                ", pageNUm=" + pageNUm +
                ", pageCount=" + pageCount +
                ", isNextPage='" + isNextPage + '\'' +
                ", totalCount=" + totalCount +
                ", list=" + list +
                ", group=" + group +
                '}';
    }
}
