/*
 * Groups a list of ThemeInfo entries under an int id and a title.
 */
package com.cylalia.lib_core.bean.theme;

import java.util.List;

public class ThemeCategory {

    private int id;
    private String title;
    private List<ThemeInfo> themeSkins;

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object; it is null until setThemeSkins runs.
     */
    public List<ThemeInfo> getThemeSkins() {
        return themeSkins;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThemeSkins(List<ThemeInfo> themeSkins) {
        this.themeSkins = themeSkins;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ThemeCategory{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", themeSkins=" + themeSkins +
                '}';
    }
}
