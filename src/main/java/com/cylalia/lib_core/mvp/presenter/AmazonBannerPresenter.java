/*
 * Feeds a health home screen: it reports the banner click count at most once a day, loads banners,
 * and loads the newest temperature, blood pressure, heart and sleep records plus all weights for
 * their cards. Each request runs on the IO scheduler and delivers on the main thread. For banners
 * and the health records, an error or an empty result ends in that card's empty callback; for
 * weights, an error passes a null list. The api field is cast to AmazonBannerService at each use,
 * and each handler skips the view when it is detached. The only state kept between calls is the
 * click count and the last upload day, both in SPUtils.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import contract2.AmazonBannerPresenterApi;
import contract2.AmazonBannerService;
import contract2.AmazonBannerView;

import app.health.data.MacClickApiImpl;

import java.util.List;

public class AmazonBannerPresenter extends BluetoothDataPresenter implements AmazonBannerPresenterApi {

    public AmazonBannerPresenter(AmazonBannerView view) {
        super(view);
    }

    @Override
    protected AmazonBannerService createApi() {
        // Each request below goes through this MacClickApiImpl, cast to AmazonBannerService.
        return new MacClickApiImpl(context);
    }


    @Override
    public void uploadBannerClicks() {
        final String token = UserOperationManager.get().getToken();
        final String mac = UserOperationManager.get().getMac();
        // The click count is kept per device under a key ending in the MAC: for a MAC of "AA" the
        // key is "amz_banner_clickAA". A count of 0 means there is nothing to report.
        final int clickCount = SPUtils.getInt(context, "amz_banner_click" + mac, 0);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mac) || clickCount == 0) {
            return;
        }

        // Upload at most once per day.
        String day = (String) SPUtils.get(context, "amz_banner_click_upload_day", "");
        // Days are compared as month and day only, for example "0314", against the day stored by
        // handleUploadDayResult.
        String today = DateUtils.format("MMdd");
        if (day != null && !"".equals(day) && day.equals(today)) {
            return;
        }

        // A successful response hands today to handleUploadDayResult; errors are passed to
        // ignoreError7, which drops them.
        addSubscription(((AmazonBannerService) api).uploadMacClicks2(token, mac, clickCount)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handleUploadDayResult(today, (BaseEntity) response), error -> ignoreError7((Throwable) error)));
    }

    /**
     * The newest stored temperature record, as chart points of the given step for the health
     * card (onResponseTemperatureList), or onResponseTemperatureEmpty when there is none.
     */
    @Override
    public void requestTemperatureList(int days) {
        addSubscription(((AmazonBannerService) api).getRecentTemperature()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showTemperatureList(days, (List) list), error -> showTemperatureEmpty()));
    }

    /**
     * The days value passes unchanged to the service's chart builder, and only the first record in
     * the list is charted. Nothing is shown when the view is gone.
     */
    private void showTemperatureList(int days, List list) {
        if (view == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            ((AmazonBannerView) view).onResponseTemperatureList(((AmazonBannerService) api).buildTemperatureChart((TemperatureData) list.get(0), days));
        } else {
            ((AmazonBannerView) view).onResponseTemperatureEmpty();
        }
    }

    private void showTemperatureEmpty() {
        if (view != null) {
            ((AmazonBannerView) view).onResponseTemperatureEmpty();
        }
    }

    /**
     * The newest stored blood pressure record (onBloodData), or onResponseBloodEmpty when there is
     * none. getRecentBlood lists the newest first.
     */
    @Override
    public void requestBloodList(int days) {
        addSubscription(((AmazonBannerService) api).getRecentBlood()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestBlood((List) list), error -> showBloodEmpty()));
    }

    private void showLatestBlood(List list) {
        if (view == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            ((AmazonBannerView) view).onBloodData((BloodData) list.get(0));
        } else {
            ((AmazonBannerView) view).onResponseBloodEmpty();
        }
    }

    private void showBloodEmpty() {
        if (view != null) {
            ((AmazonBannerView) view).onResponseBloodEmpty();
        }
    }

    /**
     * All stored weights, oldest first; the view shows its empty state for an empty list.
     */
    @Override
    public void requestWeightData() {
        addSubscription(((AmazonBannerService) api).getAllWeight()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showWeights((List) list), error -> showWeights(null)));
    }

    /**
     * After an error, showWeights passes null to onWeightDataList as is, so the view receives
     * either a list, possibly empty, or null.
     */
    private void showWeights(List list) {
        if (view != null) {
            ((AmazonBannerView) view).onWeightDataList(list);
        }
    }

    /**
     * The heart card: the newest stored heart record (onResponseLatestHeart), or
     * onHeartDataEmpty. getRecentHeart lists the newest first.
     */
    @Override
    public void loadLatestHeart() {
        addSubscription(((AmazonBannerService) api).getRecentHeart()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestHeart((List) list), error -> showHeartEmpty()));
    }

    private void showLatestHeart(List list) {
        if (view == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            ((AmazonBannerView) view).onResponseLatestHeart((HeartData) list.get(0));
        } else {
            ((AmazonBannerView) view).onHeartDataEmpty();
        }
    }

    private void showHeartEmpty() {
        if (view != null) {
            ((AmazonBannerView) view).onHeartDataEmpty();
        }
    }

    /**
     * The sleep card: the stored sleep record with the latest timestamp (onSleepData), or
     * onSleepDataEmpty.
     */
    @Override
    public void loadLatestSleep() {
        addSubscription(((AmazonBannerService) api).getAllSleep()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showLatestSleep((List) list), error -> showSleepEmpty()));
    }

    private void showLatestSleep(List list) {
        if (view == null) {
            return;
        }
        // A linear scan keeps the record with the greatest timestamp. Only a strictly greater
        // value replaces the current one, so on equal timestamps the earlier record in the list
        // wins. For example, timestamps 5, 9, 9 pick the second record. An empty or null list
        // leaves latest null, which leads to the empty callback.
        SleepData latest = null;
        if (list != null) {
            for (Object item : list) {
                SleepData sleepData = (SleepData) item;
                if (latest == null || sleepData.getTimestamp() > latest.getTimestamp()) {
                    latest = sleepData;
                }
            }
        }
        if (latest != null) {
            ((AmazonBannerView) view).onSleepData(latest);
        } else {
            ((AmazonBannerView) view).onSleepDataEmpty();
        }
    }

    private void showSleepEmpty() {
        if (view != null) {
            ((AmazonBannerView) view).onSleepDataEmpty();
        }
    }

    /**
     * The banners for this user, language, app version and device type (onResponseBannerData),
     * or onResponseBannerDataEmpty when the server gives none or the request fails.
     */
    @Override
    public void requestBanner(String token, String language, int versionCode, int deviceType) {
        addSubscription(((AmazonBannerService) api).getBanners2(token, language, versionCode, deviceType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> showBanners((BaseEntity) response), error -> showBanners(null)));
    }

    private void showBanners(BaseEntity response) {
        if (view == null) {
            return;
        }
        // A failed response, a null response after an error, and null data all collapse to a null
        // list and so to onResponseBannerDataEmpty. The data is cast to List without a check.
        List banners = response != null && response.isSuccess() ? (List) response.getData() : null;
        if (banners != null && banners.size() > 0) {
            ((AmazonBannerView) view).onResponseBannerData(banners);
        } else {
            ((AmazonBannerView) view).onResponseBannerDataEmpty();
        }
    }

    /**
     * Today is stored only when the upload succeeds. After a failed or errored upload the day
     * stays unsaved, so the next call on the same day tries again.
     */
    private void handleUploadDayResult(String today, BaseEntity response) {
        if (response.isSuccess()) {
            SPUtils.put(context, "amz_banner_click_upload_day", today);
        }
    }

    private static void ignoreError7(Throwable error) {

    }

}
