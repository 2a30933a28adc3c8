package com.cylalia.lib_core.bean.palying;

/**
 * One banner of the playing page: its image, the link it opens and its type (2 is a video).
 */
public class BannerPalying {
    private int type;
    private String img;
    private String link;

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
