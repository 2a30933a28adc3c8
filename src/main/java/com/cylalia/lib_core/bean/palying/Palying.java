package com.cylalia.lib_core.bean.palying;

/**
 * One item of the playing grid: its image, description, the link it opens and its length in seconds.
 */
public class Palying {
    private String img;
    private String desc;
    private String link;
    private long duration;

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public long getDuration() {
        return duration;
    }
}
