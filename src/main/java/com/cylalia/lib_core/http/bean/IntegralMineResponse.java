/*
 * Holds one page of entries with the same paging fields as the log and store responses, plus an
 * int point total. Each entry in the nested ListDTO carries a title, a card title, a type, a
 * discount, a start and an end timestamp, a point value, a status and two watch flags. Values go
 * in through setters and come out unchanged through getters. The outer point total and each
 * entry's point are separate numbers that this class never combines.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralMineResponse {
    private int pageSize;
    private int pageNum;
    private int pageCount;
    /**
     * isNextPage is a String, so a page-end check compares text and must allow for null.
     */
    private String isNextPage;
    /**
     * Nothing derives pageCount from totalCount and pageSize. For example, a totalCount of 45 with
     * a pageSize of 20 still reports whatever pageCount was set, not 3.
     */
    private int totalCount;
    /**
     * list is null until setList runs, and getList returns that same list object, not a copy.
     */
    private List<ListDTO> list;
    private int point;

    public String getIsNextPage() {
        return isNextPage;
    }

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

    public int getPoint() {
        return point;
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

    public void setPoint(int point) {
        this.point = point;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "IntegralMineResponse{" +
                "pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", pageCount=" + pageCount +
                ", isNextPage='" + isNextPage + '\'' +
                ", totalCount=" + totalCount +
                ", list=" + list +
                ", point=" + point +
                '}';
    }

    /**
     * This class has the same simple name as the ListDTO nested in IntegralLogResponse and in
     * IntegralStoreResponse, but it is a distinct type. Imports or qualified names must pick the
     * right outer class.
     */
    public static class ListDTO {
        private String title;
        private String cardTitle;
        private int type;
        /**
         * discount and type are plain ints with no range check or mapping here.
         */
        private int discount;
        /**
         * startTimestamp and endTimestamp are stored as given, with no ordering check. Code
         * deciding whether an entry is current must compare them against a clock itself, and both
         * read 0 until set.
         */
        private long startTimestamp;
        private long endTimestamp;
        private int point;
        /**
         * status is a raw int. This class does not apply the Status enum from
         * IntegralHomePageResponse, so any mapping happens in the caller.
         */
        private int status;
        private boolean needBindWatch;
        private boolean watchSupport;

        public String getCardTitle() {
            return cardTitle;
        }

        public int getDiscount() {
            return discount;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public int getPoint() {
            return point;
        }

        public long getStartTimestamp() {
            return startTimestamp;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isNeedBindWatch() {
            return needBindWatch;
        }

        public boolean isWatchSupport() {
            return watchSupport;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public void setNeedBindWatch(boolean needBindWatch) {
            this.needBindWatch = needBindWatch;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWatchSupport(boolean watchSupport) {
            this.watchSupport = watchSupport;
        }

        @Override
        public String toString() {
            return "ListDTO{" +
                    "title='" + title + '\'' +
                    ", cardTitle='" + cardTitle + '\'' +
                    ", type=" + type +
                    ", discount=" + discount +
                    ", startTimestamp=" + startTimestamp +
                    ", endTimestamp=" + endTimestamp +
                    ", point=" + point +
                    ", status=" + status +
                    '}';
        }
    }
}
