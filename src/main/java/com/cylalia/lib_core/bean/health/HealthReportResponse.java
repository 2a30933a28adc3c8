/*
 * One page of HealthReportData results together with paging figures: page size, page number, page
 * count, total count and a next-page indicator. It also carries a full flag and a times/maxTimes
 * pair. All values are stored as given; nothing checks that the list size matches pageSize, that
 * pageNum is within pageCount, or that times stays at or below maxTimes.
 */
package com.cylalia.lib_core.bean.health;

import java.util.List;

public class HealthReportResponse {
    private int pageSize;
    private int pageNum;
    private int pageCount;
    /**
     * A String rather than a boolean; no parsing happens here, so callers must interpret its text
     * themselves, and it is null until set.
     */
    private String isNextPage;
    private int totalCount;
    /**
     * Starts false; no logic here links it to times or maxTimes.
     */
    private boolean full;
    private int maxTimes;
    private int times;
    /**
     * Null if never set, so check it before iterating; the getter returns the same list object
     * that was stored.
     */
    private List<HealthReportData> list;

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<HealthReportData> getList() {
        return list;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTimes() {
        return times;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setIsNextPage(String isNextPage) {
        this.isNextPage = isNextPage;
    }

    public void setList(List<HealthReportData> list) {
        this.list = list;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Includes the whole list, and each record prints all of its fields, so the text grows
        // with the page size.
        return "HealthReportResponse{" +
                "pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", pageCount=" + pageCount +
                ", isNextPage='" + isNextPage + '\'' +
                ", totalCount=" + totalCount +
                ", full=" + full +
                ", maxTimes=" + maxTimes +
                ", times=" + times +
                ", list=" + list +
                '}';
    }
}
