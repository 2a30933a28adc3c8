/*
 * Holds one page of a paged result: page size, current page number, total page count, a next-page
 * indicator, total item count and the DiscoverInfo items on this page.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class DiscoverResponse {

    private int pageSize;//一页长度
    private int pageNUm;//当前页码
    private int pageCount;//总页数
    /**
     * Kept as a String rather than a boolean, so callers must compare its text themselves;
     * toString quotes it, while the int fields print bare.
     */
    private String isNextPage;//是否有下一页
    private int totalCount;//总条数
    /**
     * Holds only the current page's items, while totalCount and pageCount describe the whole
     * result.
     */
    private List<DiscoverInfo> list;

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<DiscoverInfo> getList() {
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

    public void setIsNextPage(String isNextPage) {
        this.isNextPage = isNextPage;
    }

    public void setList(List<DiscoverInfo> list) {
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
        return "DiscoverResponse{" +
                "pageSize=" + pageSize +
                ", pageNUm=" + pageNUm +
                ", pageCount=" + pageCount +
                ", isNextPage='" + isNextPage + '\'' +
                ", totalCount=" + totalCount +
                ", list=" + list +
                '}';
    }
}
