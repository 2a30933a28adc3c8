/*
 * Request holder for a paged music query: a page number and page size, two type filters and an
 * optional keyword.
 */
package com.cylalia.lib_core.http.bean;

public class MusicRequest {

    /**
     * Page and size are Strings while the type fields are ints, so callers pass numbers as text;
     * page 2 is set as "2".
     */
    private String currentPage;
    private String pageSize;
    private int musicType;
    /**
     * Stays null unless set; this class does no trimming or empty check.
     */
    private String keyword;
    private int flashType;

    public String getCurrentPage() {
        return currentPage;
    }

    public int getFlashType() {
        return flashType;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getMusicType() {
        return musicType;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setFlashType(int flashType) {
        this.flashType = flashType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        // String fields are quoted and int fields are not, matching their declared types.
        return "MusicRequest{" +
                "currentPage='" + currentPage + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", musicType=" + musicType +
                ", keyword='" + keyword + '\'' +
                ", flashType=" + flashType +
                '}';
    }
}
