/*
 * Carries the watch-face home data: a banner list, a theme list, a coupon count and a flag, each
 * with a plain getter and setter.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class ServerWatchFaceIndexBean {

    /**
     * Package-private, unlike the other two fields, so classes in this package can reach the lists
     * directly. The getters return this same list object, not a copy, or null if none was set.
     */
    List<BannerBean> banners;
    List<ServerThemeHomeBean> themes;
    private int watchFaceCouponCount;
    private boolean watchFaceCouponVipEnter;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public List<ServerThemeHomeBean> getThemes() {
        return themes;
    }

    public int getWatchFaceCouponCount() {
        return watchFaceCouponCount;
    }

    public boolean isWatchFaceCouponVipEnter() {
        return watchFaceCouponVipEnter;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }

    public void setThemes(List<ServerThemeHomeBean> themes) {
        this.themes = themes;
    }

    public void setWatchFaceCouponCount(int watchFaceCouponCount) {
        this.watchFaceCouponCount = watchFaceCouponCount;
    }

    public void setWatchFaceCouponVipEnter(boolean watchFaceCouponVipEnter) {
        this.watchFaceCouponVipEnter = watchFaceCouponVipEnter;
    }

    @Override
    public String toString() {
        return "ServerWatchFaceIndexBean{" +
                "banners=" + banners +
                ", themes=" + themes +
                ", watchFaceCouponCount=" + watchFaceCouponCount +
                ", watchFaceCouponVipEnter=" + watchFaceCouponVipEnter +
                '}';
    }
}
