/*
 * Redeems a code through AmazonFeedbackQueryApi, sending the user token, the current device's plan
 * and number, its mac and the code. onRedeemResult routes the reply: success shows the redeem type
 * through NumericView.showCount, four known error codes each show their own toast text, and any
 * other failure shows the server message through showNotice. A thrown error also goes to
 * showNotice.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.RedeemCodeResult;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.AmazonFeedbackQueryApi;
import contract2.ErrorView;
import contract2.NumericView;

import app.health.data.RedeemCodeApiImpl;

import res.StringRes;

/**
 * Presenter implementation for redeem-code contracts.
 */
public class RedeemCodePresenter extends BasePresenter implements ErrorView {

    public RedeemCodePresenter(NumericView view) {
        super(view);
    }

    @Override
    protected AmazonFeedbackQueryApi createApi() {
        return new RedeemCodeApiImpl(context);
    }

    @Override
    public void redeemCode(String code) {
        String token = UserOperationManager.get().getToken();

        // Plan and number stay 0 when UserOperationManager has no device adapter data, and the
        // request is still sent.
        int plan = 0;
        int number = 0;
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            number = deviceAdapterData.getNumber();
            plan = deviceAdapterData.getDevicePlan();
        }
        String mac = UserOperationManager.get().getMac();
        AmazonFeedbackQueryApi service = (AmazonFeedbackQueryApi) api;
        addDisposable(service.queryRedeemCode(token, plan, number, mac, code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(redeemResult -> onRedeemResult(redeemResult),
                        e -> onRedeemError(e)));
    }

    private void onRedeemResult(BaseEntity<RedeemCodeResult> redeemResult) {
        // The code is read before isSuccess is checked so that the failure branch can match it
        // against 6001 to 6004.
        int code = redeemResult.getCode();
        if (redeemResult.isSuccess()) {
            RedeemCodeResult redeemCodeResult = redeemResult.getData();
            // A successful reply with null data makes no view call.
            if (redeemCodeResult != null) {
                int redeemType = redeemCodeResult.getRedeemType();
                if (view != null) {
                    ((NumericView) view).showCount(redeemType);
                }
            }
        } else {
            // Codes 6001 to 6004 each show a toast with their own string resource, even when no
            // view is attached; other failing codes fall through to showNotice with the server's
            // message.
            if (code == 6001) {
                AppUtils.showToast(AppUtils.getString2(StringRes.app_redeem_error_code6001));
            } else if (code == 6002) {
                AppUtils.showToast(AppUtils.getString2(StringRes.app_redeem_error_code6002));
            } else if (code == 6003) {
                AppUtils.showToast(AppUtils.getString2(StringRes.app_redeem_error_code6003));
            } else if (code == 6004) {
                AppUtils.showToast(AppUtils.getString2(StringRes.app_redeem_error_code6004));
            } else {
                if (view != null) {
                    ((NumericView) view).showNotice(redeemResult.getMessage());
                }
            }
        }
    }

    private void onRedeemError(Throwable e) {
        // A thrown error shows its own message through showNotice, which may be null for
        // exceptions built without one.
        e.printStackTrace();
        if (view != null) {
            ((NumericView) view).showNotice(e.getMessage());
        }
    }
}
