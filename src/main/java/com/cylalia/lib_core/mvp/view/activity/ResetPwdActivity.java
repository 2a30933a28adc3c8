/*
 * Collects a new password twice and submits it as either a password change or a reset, depending
 * on the type extra. startResetPwdActivity packs type, phone and verification code into the
 * intent, and initEvents reads them back and finds the views. initData2 then attaches this
 * activity as text watcher to both inputs, so initEvents must run first. Clicking submit validates
 * the inputs and calls the presenter; a success callback closes the screen with RESULT_OK, while
 * onErrorMessage hides loading and shows the message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.ConfigPresenter;
import com.cylalia.lib_core.tool.EncryptUtils;

import contract2.PermissionView;
import contract2.ReminderApi;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ResetPwdActivity extends BaseBluetoothDataActivity<ReminderApi> implements PermissionView, TextWatcher {

    private int type;
    private String phone;
    private String verCode;
    private EditText pwdInput, rePwdInput;
    private Button submitButton;

    public static void startResetPwdActivity(Activity activity, int type, String phone, String verCode, int requestCode) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("verCode", verCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ReminderApi createPresenter() {
        return new ConfigPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_reset_pwd;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_reset_pwd));
        pwdInput.addTextChangedListener(this);
        rePwdInput.addTextChangedListener(this);
    }

    @Override
    public void onErrorMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type defaults to 0, which matches neither branch in onClick, so submitting
            // then does nothing after validation.
            type = intent.getIntExtra("type", 0);
            phone = intent.getStringExtra("phone");
            verCode = intent.getStringExtra("verCode");
        }

        pwdInput = (EditText) findViewById(IdRes.et_pwd);
        rePwdInput = (EditText) findViewById(IdRes.et_re_pwd);

        submitButton = (Button) findViewById(IdRes.btn_opt);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);

        int viewId = v.getId();
        if (viewId == IdRes.btn_opt) {
            String pwd = pwdInput.getText().toString();
            String rePwd = rePwdInput.getText().toString();

            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(StringRes.string_password_is_not_empty));
                return;
            }

            if (TextUtils.isEmpty(rePwd)) {
                showToast(getString(StringRes.string_password_is_not_empty));
                return;
            }

            // The fields are compared as exact strings, so a trailing space in one field counts as
            // a mismatch.
            if (!pwd.equals(rePwd)) {
                showToast(getString(StringRes.app_re_pwd_error));
                return;
            }

            // Type 1 changes the password with a fixed "+86" country code, and type 3 resets it;
            // only these two types show loading, and both pass the password through
            // EncryptUtils.encrypt before handing it to the presenter.
            if (type == 1) {
                showLoading();
                if (null != presenter) {
                    presenter.changePassword(phone, "+86", EncryptUtils.encrypt(pwd), verCode);
                }
            } else if (type == 3) {
                showLoading();
                if (null != presenter) {
                    presenter.resetPassword(phone, EncryptUtils.encrypt(pwd), verCode);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both fields are rechecked on every change to either one, so the button is enabled only
        // while both are non-empty; the isEnabled checks skip redundant setEnabled calls.
        if (TextUtils.isEmpty(pwdInput.getText().toString()) || TextUtils.isEmpty(rePwdInput.getText().toString())) {
            if (submitButton.isEnabled()) {
                submitButton.setEnabled(false);
            }
        } else {
            if (!submitButton.isEnabled()) {
                submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /** The presenter logs in with the new password after the reset; that login is the success. */
    @Override
    public void onLoginSuccess() {
        // Skips the success handling once the activity is finishing, which avoids a second
        // setResult and finish.
        if (!isFinishing()) {
            onUpdateSuccess();
        }
    }

    @Override
    public void onUpdateSuccess() {
        super.onUpdateSuccess();
        hideLoading();
        showToast(getString(StringRes.string_update_password_success));

        // Reports success without result data, so the caller only learns that the update went
        // through.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
