/*
 * Plain bean grouping two boxed Long ids, a list of AmazonBanner items and a boolean flag, with
 * getters, setters and a toString.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.amz.AmazonBanner;

import java.util.List;

public class AmzMacBean {

    /**
     * Boxed Long lets an id stay null when absent, unlike bindEmail, which defaults to false.
     */
    private Long amzShopId;
    private Long amzMerchantId;
    private List<AmazonBanner> banners;
    private boolean bindEmail;

    public Long getAmzMerchantId() {
        return amzMerchantId;
    }

    public Long getAmzShopId() {
        return amzShopId;
    }

    public List<AmazonBanner> getBanners() {
        return banners;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public void setAmzMerchantId(Long amzMerchantId) {
        this.amzMerchantId = amzMerchantId;
    }

    public void setAmzShopId(Long amzShopId) {
        this.amzShopId = amzShopId;
    }

    public void setBanners(List<AmazonBanner> banners) {
        this.banners = banners;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    @Override
    public String toString() {
        // toString prints the two ids and the banner list but leaves out bindEmail.
        return "AmzMacBean{" +
                "amzShopId=" + amzShopId +
                ", amzMerchantId=" + amzMerchantId +
                ", banners=" + banners +
                '}';
    }
}
