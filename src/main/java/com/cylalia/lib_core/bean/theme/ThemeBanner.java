/*
 * Carries one banner entry: an image string, a title, a subtitle and a theme skin id, filled
 * through setters with nothing checked or converted.
 */
package com.cylalia.lib_core.bean.theme;

public class ThemeBanner {

    private String img;
    private String title;
    private String subtitle;
    /**
     * Stays 0 until setThemeSkinId is called, so a zero here can mean either unset or a real id of
     * zero.
     */
    private int themeSkinId;

    public String getImg() {
        return img;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getThemeSkinId() {
        return themeSkinId;
    }

    public String getTitle() {
        return title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThemeSkinId(int themeSkinId) {
        this.themeSkinId = themeSkinId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ThemeBanner{" +
                "img='" + img + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", themeSkinId=" + themeSkinId +
                '}';
    }
}
