/*
 * Pairs two int ids, imgId and strId, in a mutable value built empty or with both ids at once;
 * nothing here checks or resolves the ids.
 */
package com.cylalia.lib_core.bean.discover;

public class DiscoverIndicator {
    private int imgId;
    private int strId;

    public int getImgId() {
        return imgId;
    }

    public int getStrId() {
        return strId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setStrId(int strId) {
        this.strId = strId;
    }

    @Override
    public String toString() {
        // The printed label is DiscoverInd, not the class name, so searching logs for it needs
        // that prefix.
        return "DiscoverInd{" +
                "imgId=" + imgId +
                ", strId=" + strId +
                '}';
    }

    public DiscoverIndicator(int imgId, int strId) {
        this.imgId = imgId;
        this.strId = strId;
    }

    public DiscoverIndicator() {
    }
}
