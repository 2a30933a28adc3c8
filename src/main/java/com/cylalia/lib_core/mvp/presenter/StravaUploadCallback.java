/*
 * Receives the outcome of one Strava upload for a single SportDetailData record, which is held
 * together with its presenter. On success the record is marked as sent to Strava and saved through
 * the presenter's api. An unauthorized reply clears the stored credentials, and other errors are
 * ignored.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.StravaUploader;

import contract2.LocalDataApi;

import okhttp3.ResponseBody;

class StravaUploadCallback implements StravaUploader.UploadCallback {
    final HealthDataPresenter presenter;
    final SportDetailData data;

    StravaUploadCallback(HealthDataPresenter presenter, SportDetailData data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onUnauthorized() {
        LogUtils.info("zl", "strava token 失效");
        // Token rejected: drop the saved Strava authorization
        SPUtils.put(presenter.context, "strava_oauth", "");
        // Also clears the in-memory AppConfig2.deviceToken, so the stored value and the in-memory
        // one are both emptied.
        AppConfig2.deviceToken = null;
    }

    @Override
    public void onSuccess(ResponseBody body) {
        data.setUpLoadStrava(true);
        ((LocalDataApi) presenter.api).updateSportDetail(data);
    }
}
