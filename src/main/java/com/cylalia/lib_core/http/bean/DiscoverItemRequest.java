/*
 * Carries a paging request with the page number and page size, plus an optional foundId and type
 * filter. currentPage and pageSize are primitive ints that default to 0. foundId and type are
 * Integer objects that stay null until set, so an absent filter can be told apart from a value of
 * 0.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverItemRequest {
    // 当前页
    private int currentPage;
    // 每页显示条数
    private int pageSize;
    // 发现ID
    private Integer foundId;
    // 类型
    private Integer type;

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns null when setFoundId was never called or was given null; unboxing that result into
     * an int throws NullPointerException.
     */
    public Integer getFoundId() {
        return foundId;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Same null rule as getFoundId; check for null before unboxing.
     */
    public Integer getType() {
        return type;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFoundId(Integer foundId) {
        this.foundId = foundId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Unset foundId and type print as null, while the page fields print as 0.
        return "DiscoverItemRequest{" +
                "currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", foundId=" + foundId +
                ", type=" + type +
                '}';
    }
}
