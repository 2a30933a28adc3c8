/*
 * Binds an email address to the logged-in account in two steps: sendEmailCode asks the server to
 * send a verification code, then bindEmail submits that code together with the email. Both read
 * the uid, token and other identity values from UserOperationManager, and when any of them is
 * missing they report failure without making a request. Requests run on the IO scheduler and
 * deliver on the main thread. Each result or error ends in at most one view callback, and in none
 * once the view is detached. A successful bind updates the cached ServerUserInfo in memory and in
 * SPUtils.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import contract2.AccountBindPresenterApi;
import contract2.AccountView;
import contract2.DialfaceCreateApi;

import base.BasePresenter;

import app.health.data.EmailVerifyService;

public class AccountBindPresenter extends BasePresenter<AccountView, DialfaceCreateApi> implements AccountBindPresenterApi {
    public AccountBindPresenter(AccountView view) {
        super(view);
    }

    @Override
    protected DialfaceCreateApi createApi() {
        // Supplies the EmailVerifyService that bindEmail and sendEmailCode call through api.
        return new EmailVerifyService(context);
    }

    @Override
    public void bindEmail(final String email, final String code) {
        final long uid = UserOperationManager.get().getUid();
        final String token = UserOperationManager.get().getToken();
        // A uid of 0, or a null or empty token, means there is no session, so onEmailBindFailed is
        // reported without a network call.
        if (uid == 0 || token == null || "".equals(token)) {
            notifyEmailFailure();
            return;
        }

        // Captured before the request so that the success handler edits this same object and then
        // stores it back.
        final ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        addSubscription(api.verifyAmzEmailCode(token, email,code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        result -> handleEmailResult(serverUserInfo, email, result),
                        this::handleEmailError));
    }

    @Override
    public void sendEmailCode(String email) {
        final long uid = UserOperationManager.get().getUid();
        final String uniqueCode = UserOperationManager.get().getMac();
        final String token = UserOperationManager.get().getToken();
        final long shopId = UserOperationManager.get().getAmazonShopId();
        final long merchantId = UserOperationManager.get().getAmazonMerchantId();
        // A shop or merchant id of -1, a uid of 0, or an empty token or device code is treated as
        // missing; any one of them cancels the send and reports onEmailCodeFailed.
        if (shopId == -1
                || merchantId == -1
                || uid == 0
                || token == null || "".equals(token)
                || uniqueCode == null || "".equals(uniqueCode)) {
            notifyCodeFailure();
            return;
        }

        addSubscription(api.sendAmzEmailCode(token, merchantId, shopId, uid, uniqueCode, email)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        this::handleCodeResult,
                        this::handleCodeError));
    }

    /**
     * Only a successful response with a view attached reaches onEmailCodeSent. Every other case
     * goes to notifyCodeFailure, which itself does nothing when the view is gone.
     */
    private void handleCodeResult(BaseEntity result) {
        if (result.isSuccess()) {
            if (view != null) {
                view.onEmailCodeSent();
                return;
            }

        }
        notifyCodeFailure();
    }

    private void handleCodeError(Throwable error) {
        notifyCodeFailure();
    }

    private void notifyCodeFailure() {
        if (view != null) {
            view.onEmailCodeFailed();
        }
    }

    /**
     * On success the email is written into the captured ServerUserInfo, set back on
     * UserOperationManager, and saved as Gson JSON under SERVER_USER_INFO_KEY before the view is
     * told, so a later read of either store sees the new email. If the view is already detached,
     * none of this is stored.
     */
    private void handleEmailResult(ServerUserInfo serverUserInfo, String email, BaseEntity result) {
        if (result.isSuccess()) {
            if (view != null) {
                serverUserInfo.setEmail(email);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                SPUtils.put(context, SPUtils.SERVER_USER_INFO_KEY, new Gson().toJson(serverUserInfo));
                view.onEmailBindSuccess();
                return;
            }

        }
        notifyEmailFailure();
    }

    private void handleEmailError(Throwable error) {
        notifyEmailFailure();
    }

    private void notifyEmailFailure() {
        if (view != null) {
            view.onEmailBindFailed();
        }
    }
}
