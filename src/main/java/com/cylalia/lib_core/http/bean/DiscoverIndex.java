/*
 * Collects every section of the discover data (训练数据) into one object: a health-introduce value,
 * banners, the action, white-noise, breathing and meditation wrappers, two plan wrappers, the
 * course list, health headlines, game, novel and other information lists, and tab entries. Each
 * field has only a plain getter and setter, so any field can be null when its section was never
 * set. Callers reach the nested data through these getters, for example getAction().getList() to
 * reach DiscoverAction groups and then their WarmUpDetail lists.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.course.CourseData;

import java.util.List;

/**
 * 训练数据
 */

public class DiscoverIndex {
    /**
     * Named index but holds the DiscoverHealthIntroduce value, not a position.
     */
    private DiscoverHealthIntroduce index;
    private List<DiscoverBanner> banner;
    private DiscoverActionBean action;
    private DiscoverNoiseBean whiteNoise;
    private List<CourseData> course;

    /**
     * memberPlan and plan share the type DiscoverPlanBean. Passing one to the other's setter
     * compiles without any error.
     */
    private DiscoverPlanBean memberPlan;
    private DiscoverBreathBean breathing;
    private DiscoverPlanBean plan;
    private DiscoverMeditationBean meditation;
    /**
     * healthHeadline holds DiscoverNews, while the three lists below hold DiscoverNews2. The two
     * element types are not interchangeable.
     */
    private List<DiscoverNews> healthHeadline;

    private List<DiscoverNews2> gameList;
    private List<DiscoverNews2> novelList;
    private List<DiscoverNews2> informationList;//其它
    /**
     * Tab entries of type DiscoverTab2, stored and returned as the same list reference.
     */
    private List<DiscoverTab2> foundTabList;

    public DiscoverActionBean getAction() {
        return action;
    }

    public List<DiscoverBanner> getBanner() {
        return banner;
    }

    public DiscoverBreathBean getBreathing() {
        return breathing;
    }

    public List<CourseData> getCourse() {
        return course;
    }

    public List<DiscoverTab2> getFoundTabList() {
        return foundTabList;
    }

    public List<DiscoverNews2> getGameList() {
        return gameList;
    }

    public List<DiscoverNews> getHealthHeadline() {
        return healthHeadline;
    }

    public DiscoverHealthIntroduce getIndex() {
        return index;
    }

    public List<DiscoverNews2> getInformationList() {
        return informationList;
    }

    public DiscoverMeditationBean getMeditation() {
        return meditation;
    }

    public DiscoverPlanBean getMemberPlan() {
        return memberPlan;
    }

    public List<DiscoverNews2> getNovelList() {
        return novelList;
    }

    public DiscoverPlanBean getPlan() {
        return plan;
    }

    public DiscoverNoiseBean getWhiteNoise() {
        return whiteNoise;
    }

    public void setAction(DiscoverActionBean action) {
        this.action = action;
    }

    public void setBanner(List<DiscoverBanner> banner) {
        this.banner = banner;
    }

    public void setBreathing(DiscoverBreathBean breathing) {
        this.breathing = breathing;
    }

    public void setCourse(List<CourseData> course) {
        this.course = course;
    }

    public void setFoundTabList(List<DiscoverTab2> foundTabList) {
        this.foundTabList = foundTabList;
    }

    public void setGameList(List<DiscoverNews2> gameList) {
        this.gameList = gameList;
    }

    public void setHealthHeadline(List<DiscoverNews> healthHeadline) {
        this.healthHeadline = healthHeadline;
    }

    public void setIndex(DiscoverHealthIntroduce index) {
        this.index = index;
    }

    public void setInformationList(List<DiscoverNews2> informationList) {
        this.informationList = informationList;
    }

    public void setMeditation(DiscoverMeditationBean meditation) {
        this.meditation = meditation;
    }

    public void setMemberPlan(DiscoverPlanBean memberPlan) {
        this.memberPlan = memberPlan;
    }

    public void setNovelList(List<DiscoverNews2> novelList) {
        this.novelList = novelList;
    }

    public void setPlan(DiscoverPlanBean plan) {
        this.plan = plan;
    }

    public void setWhiteNoise(DiscoverNoiseBean whiteNoise) {
        this.whiteNoise = whiteNoise;
    }

    @Override
    public String toString() {
        // Each child's own toString is nested in the output, and sections that were never set
        // print as null.
        return "DiscoverIndex{" +
                "index=" + index +
                ", banner=" + banner +
                ", action=" + action +
                ", whiteNoise=" + whiteNoise +
                ", course=" + course +
                ", memberPlan=" + memberPlan +
                ", breathing=" + breathing +
                ", plan=" + plan +
                ", meditation=" + meditation +
                ", healthHeadline=" + healthHeadline +
                ", gameList=" + gameList +
                ", novelList=" + novelList +
                ", informationList=" + informationList +
                ", foundTabList=" + foundTabList +
                '}';
    }
}
