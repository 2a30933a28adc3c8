/*
 * Pairs an int mid with head and cover image strings, each with one getter and one setter.
 */
package com.cylalia.lib_core.http.bean;

public class UploadImgEntry {
    private int mid;
    private String headImage;
    private String coverImage;

    public String getCoverImage() {
        return coverImage;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getMid() {
        return mid;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    /**
     * Wraps both image strings in quotes, so a null one prints as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "UploadImgEntry{" +
                "mid=" + mid +
                ", headImage='" + headImage + '\'' +
                ", coverImage='" + coverImage + '\'' +
                '}';
    }
}
