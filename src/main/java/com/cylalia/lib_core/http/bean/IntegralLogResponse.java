/*
 * Holds one page of a points log: the paging counters, an int point total, and a list of entries,
 * each with a title, a long timestamp and an int point amount. All fields are plain values set and
 * read through accessors, with no computation between them.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralLogResponse {
    private int pageSize;
    private int pageNum;
    private int pageCount;
    /**
     * isNextPage is text, not a boolean. Checking for another page means comparing strings, after
     * handling a possible null.
     */
    private String isNextPage;
    /**
     * totalCount and pageCount are set independently and never derived here. For example, a
     * pageSize of 20 and a totalCount of 45 imply three pages, but getPageCount returns whatever
     * value was set.
     */
    private int totalCount;
    private List<ListDTO> list;
    private int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    /**
     * Returns the stored list itself, which is null until setList runs.
     */
    public List<ListDTO> getList() {
        return list;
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

    public int getTotalCount() {
        return totalCount;
    }

    public void setIsNextPage(String isNextPage) {
        this.isNextPage = isNextPage;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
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

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "IntegralLogResponse{" +
                "pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", pageCount=" + pageCount +
                ", isNextPage='" + isNextPage + '\'' +
                ", totalCount=" + totalCount +
                ", list=" + list +
                '}';
    }

    public static class ListDTO {
        private String title;
        private long timestamp;
        /**
         * point is a signed int, so it can hold a negative amount as well as a positive one.
         */
        private int point;

        public int getPoint() {
            return point;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "ListDTO{" +
                    "title='" + title + '\'' +
                    ", timestamp=" + timestamp +
                    ", point=" + point +
                    '}';
        }
    }
}
