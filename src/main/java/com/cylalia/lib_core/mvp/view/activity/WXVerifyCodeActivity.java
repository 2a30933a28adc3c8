/*
 * Collects a 6-character WeChat verification code and submits it with the WeChat id and token read
 * from SPUtils. The confirm button is enabled only while the input is exactly 6 characters long.
 * Clicks reach onClickView, which passes the stored id, token and code to submitVerify. That
 * method has an empty body here and is protected, so a subclass can supply the request.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.VerifyEditText;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 微信验证码
 **/
public class WXVerifyCodeActivity extends BaseActivity {

    private VerifyEditText codeInput;
    private Button confirmButton;

    /**
     * Read once in initEvents; changes made to the stored values while this screen is open are not
     * seen.
     */
    private String savedId;
    private String savedToken;

    /**
     * Enables the button only at exactly 6 characters: 5 or 7 characters both disable it.
     */
    private void onCodeLengthChanged(String input) {
        boolean isEnabled = input.length() == 6;
        confirmButton.setEnabled(isEnabled);
    }

    /**
     * The launch goes through FeatureRouter.openWxVerifyCode instead of an Intent built here.
     */
    public static void startWXVerifyCode(Context context) {
        FeatureRouter.getInstance().openWxVerifyCode(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_wx_ver_code;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_wx_verify_code));

        // Missing keys become "", and no empty check is made before submitting.
        savedId = (String) SPUtils.get(context, SPUtils.keyWxId, "");
        savedToken = (String) SPUtils.get(context, SPUtils.keyWxToken, "");

        codeInput = findViewById(IdRes.vet1);
        confirmButton = findViewById(IdRes.btn_confirm);

        codeInput.setOnContentChangedListener(input -> onCodeLengthChanged(input));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.btn_confirm) {
            String code = codeInput.getContent();
            // Exceptions thrown by submitVerify are caught and printed, so a failing submit does
            // not end the click handling with a crash.
            try {
                submitVerify(savedId, savedToken, code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 提交微信认证
     */
    protected void submitVerify(String id, String token, String code) {
    }
}
