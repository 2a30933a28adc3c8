package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import contract2.AmazonBannerPresenterApi;
import contract2.AmazonBannerService;
import contract2.AmazonBannerView;

import app.health.data.MacClickApiImpl;

public class AmazonBannerPresenter extends BluetoothDataPresenter<AmazonBannerService, AmazonBannerView> implements AmazonBannerPresenterApi {

    public AmazonBannerPresenter(AmazonBannerView view) {
        super(view);
    }

    @Override
    protected AmazonBannerService createApi() {
        return new MacClickApiImpl(context);
    }


    @Override
    public void uploadBannerClicks() {
        final String token = UserOperationManager.get().getToken();
        final String mac = UserOperationManager.get().getMac();
        final int clickCount = SPUtils.getInt(context, "amz_banner_click" + mac, 0);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mac) || clickCount == 0) {
            return;
        }

        // Upload at most once per day.
        String day = (String) SPUtils.get(context, "amz_banner_click_upload_day", "");
        String today = DateUtils.format("MMdd");
        if (day != null && !"".equals(day) && day.equals(today)) {
            return;
        }

        addSubscription(api.uploadMacClicks2(token, mac, clickCount)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handleUploadDayResult(today, response), AmazonBannerPresenter::ignoreError7));
    }

    private void handleUploadDayResult(String today, BaseEntity response) {
        if (response.isSuccess()) {
            SPUtils.put(context, "amz_banner_click_upload_day", today);
        }
    }

    private static void ignoreError7(Throwable error) {

    }

}
