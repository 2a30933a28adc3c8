/*
 * Holds one page of items with paging counters, an int point total, and per item a long id, a
 * title, a subtitle, a card title, a type, a discount, an int point value and two watch flags.
 * Values pass straight through setters and getters. Paging counters and the outer total are never
 * computed from the list.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralStoreResponse {
    private int pageSize;
    private int pageNum;
    private int pageCount;
    /**
     * isNextPage is kept as a String, not a boolean, so callers compare text and handle null.
     */
    private String isNextPage;
    private int totalCount;
    /**
     * The list is null until set, and the getter returns the stored list, so changes made through
     * it affect this object.
     */
    private List<ListDTO> list;
    /**
     * The outer point is separate from each item's point. Comparing them, for example an outer
     * point of 300 against an item point of 500, is left to the caller.
     */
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
        return "IntegralStoreResponse{" +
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
     * This type shares its simple name with the ListDTO nested in IntegralLogResponse and in
     * IntegralMineResponse, so references must be qualified by the outer class.
     */
    public static class ListDTO {
        /**
         * id is a long here, while MissionsDTO.id is an int. Code passing ids between the two
         * types must convert, and a narrowing cast loses values above Integer.MAX_VALUE.
         */
        private long id;
        private String title;
        private String subtitle;
        private String cardTitle;
        private int type;
        /**
         * discount and type are plain ints with no range check or mapping in this class.
         */
        private int discount;
        private int point;
        /**
         * needBindWatch and watchSupport are independent flags, and either can be true without the
         * other.
         */
        private boolean needBindWatch;
        private boolean watchSupport;

        public String getCardTitle() {
            return cardTitle;
        }

        public int getDiscount() {
            return discount;
        }

        public long getId() {
            return id;
        }

        public int getPoint() {
            return point;
        }

        public String getSubtitle() {
            return subtitle;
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

        public void setId(long id) {
            this.id = id;
        }

        public void setNeedBindWatch(boolean needBindWatch) {
            this.needBindWatch = needBindWatch;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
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
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", cardTitle='" + cardTitle + '\'' +
                    ", type=" + type +
                    ", discount=" + discount +
                    ", point=" + point +
                    '}';
        }
    }
}
