/*
 * Checks an email or phone verification code through BaseService4 and reports the result to a
 * PermissionView. Both checks funnel into onCodeResult, and a transport error is passed on as a
 * null entity so that one method decides the outcome. createApi and createModel each build a
 * separate BaseServiceImpl4 on the presenter context.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.BaseService4;
import contract2.PermissionView;
import contract2.ReminderApi;

import app.health.data.BaseServiceImpl4;

import res.StringRes;

/**
 * Presenter implementation for config contracts.
 */
public class ConfigPresenter extends BluetoothDataPresenter implements ReminderApi {

    public ConfigPresenter(PermissionView view) {
        super(view);
    }

    @Override
    protected BaseService4 createApi() {
        return new BaseServiceImpl4(context);
    }

    /** The base presenter's account calls (codes, registration, password reset) use the model. */
    @Override
    protected BaseService4 createModel() {
        return new BaseServiceImpl4(context);
    }

    @Override
    public void checkCode(String email, String code) {
        addSubscription(((BaseService4) api).checkEmailCode(email, code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(result -> onCodeResult((BaseEntity) result),
                        error -> onCodeResult(null)));
    }

    @Override
    public void checkPhoneCode(int type, String nationCode, String phone, String code) {
        addSubscription(((BaseService4) api).checkPhoneCode(type, nationCode, phone, code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(result -> onCodeResult((BaseEntity) result),
                        error -> onCodeResult(null)));
    }

    /**
     * A null result means the request itself failed and shows the fail-to-get-code text, while a
     * returned entity that is not successful shows the wrong-code text; nothing is shown when the
     * view has detached.
     */
    private void onCodeResult(BaseEntity result) {
        if (view == null) {
            return;
        }
        if (result != null && result.isSuccess()) {
            ((PermissionView) view).onCodeChecked();
        } else {
            ((PermissionView) view).onCodeError(context.getString(result == null
                    ? StringRes.string_get_verification_code_fail : StringRes.string_verification_code_error));
        }
    }
}
