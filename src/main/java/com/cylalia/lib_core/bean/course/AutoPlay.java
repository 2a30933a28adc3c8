/*
 * Bundles a list of PlanContent items with an index and two booleans, auto and checkFlag, as a
 * mutable holder with no logic of its own. setContentList keeps the caller's list by reference, so
 * later changes the caller makes to that list show through getContentList.
 */
package com.cylalia.lib_core.bean.course;

import com.cylalia.lib_core.http.bean.PlanContent;

import java.util.List;

public class AutoPlay {
    private List<PlanContent> contentList;
    private boolean auto;
    /**
     * Nothing here checks index against the size of contentList. It starts at 0, and contentList
     * stays null until setContentList runs.
     */
    private int index;
    private boolean checkFlag;

    public List<PlanContent> getContentList() {
        return contentList;
    }

    public int getIndex() {
        return index;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setContentList(List<PlanContent> contentList) {
        this.contentList = contentList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "AutoPlay{" +
                "contentList=" + contentList +
                ", auto=" + auto +
                ", index=" + index +
                ", checkFlag=" + checkFlag +
                '}';
    }
}
