/*
 * Pairs a category title with a list of HealthIntroduce items; both are stored and returned as
 * given, and toString prints the list through each element's own toString.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class HealthIntroduceResponse {
    private String categoryTitle;
    /**
     * Null until setImageTextList is called.
     */
    private List<HealthIntroduce> imageTextList;

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public List<HealthIntroduce> getImageTextList() {
        return imageTextList;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setImageTextList(List<HealthIntroduce> imageTextList) {
        this.imageTextList = imageTextList;
    }

    @Override
    public String toString() {
        return "HealthIntroduceResponse{" +
                "categoryTitle='" + categoryTitle + '\'' +
                ", imageTextList=" + imageTextList +
                '}';
    }
}
