package com.cylalia.lib_core.http.bean;

/**
 * The page of the discover list to fetch; sent as JSON.
 */
public class DiscoverRequest {

    private int currentPage;
    private int pageSize;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
