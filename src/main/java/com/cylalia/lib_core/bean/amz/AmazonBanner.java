/*
 * Holds one banner entry: a numeric id, a flag read through isComment, an image URL and a link,
 * with plain getters, setters and a toString listing all four.
 */
package com.cylalia.lib_core.bean.amz;

public class AmazonBanner {
    private long id;
    private boolean comment;//是否可以评论
    private String imageUrl;//banner图片
    private String link;//连接

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * String fields print as "null" when unset, and id and comment print their defaults 0 and
     * false.
     */
    @Override
    public String toString() {
        return "AmazonBanner{" +
                "id=" + id +
                ", comment=" + comment +
                ", imageUrl='" + imageUrl + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
