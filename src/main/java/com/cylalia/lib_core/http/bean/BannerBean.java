/*
 * Carries one carousel entry (轮播图数据) in private fields behind plain getters and setters, with the
 * boolean read through isDynamic rather than a get-prefixed method. Its toString lists all five
 * fields and puts the Strings in single quotes.
 */
package com.cylalia.lib_core.http.bean;

/**
 * 轮播图数据
 */
public class BannerBean {
    private String pic;
    private boolean dynamic;
    private int type;
    /**
     * Stored next to type but never checked against it here; both read 0 until their setters run.
     */
    private int typeUnionId;
    private String link;

    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public int getTypeUnionId() {
        return typeUnionId;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeUnionId(int typeUnionId) {
        this.typeUnionId = typeUnionId;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "pic='" + pic + '\'' +
                ", dynamic=" + dynamic +
                ", type=" + type +
                ", typeUnionId=" + typeUnionId +
                ", link='" + link + '\'' +
                '}';
    }
}
