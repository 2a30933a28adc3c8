/*
 * Top-level holder that joins a banner list, a category list and a member flag. Each ThemeCategory
 * holds its own ThemeInfo list, so toString prints the whole tree through the nested toString
 * calls.
 */
package com.cylalia.lib_core.bean.theme;

import java.util.List;

public class ThemeData {

    private List<ThemeBanner> banners;
    private List<ThemeCategory> category;
    /**
     * Stays false until setMember(true) is called.
     */
    private boolean member;

    public List<ThemeBanner> getBanners() {
        return banners;
    }

    public List<ThemeCategory> getCategory() {
        return category;
    }

    public boolean isMember() {
        return member;
    }

    public void setBanners(List<ThemeBanner> banners) {
        this.banners = banners;
    }

    public void setCategory(List<ThemeCategory> category) {
        this.category = category;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    @Override
    public String toString() {
        return "ThemeData{" +
                "member=" + member +
                ", banners=" + banners +
                ", category=" + category +
                '}';
    }
}
