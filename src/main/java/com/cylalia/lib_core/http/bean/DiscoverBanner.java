/*
 * Holds a banner's title, subtitle and background image string together with the ints type and
 * typeUnionId, behind plain getters and setters. DiscoverIndex keeps a list of these as its banner
 * field.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverBanner {
    private String title;
    private String subtitle;
    private String backgroundImg;
    private int type;
    /**
     * The same type and typeUnionId pair appears on BannerBean and on the list wrappers in this
     * package. Both fields read 0 when unset.
     */
    private int typeUnionId;

    public String getBackgroundImg() {
        return backgroundImg;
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

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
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

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }

    @Override
    public String toString() {
        // Strings are quoted and ints are not, so an unset backgroundImg prints as
        // backgroundImg='null'.
        return "DiscoverBanner{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", type=" + type +
                ", typeUnionId=" + typeUnionId +
                '}';
    }
}
