/*
 * Collects a phone number (type 1) or an email (type 3) for password recovery, validates it, and
 * opens VerCodeActivity for a result. When that activity returns RESULT_OK, this one also finishes
 * with RESULT_OK. initData2 uses views and accountType assigned in initEvents, so initEvents has
 * to run first. Other type values show the email labels, but the button starts nothing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.ConfigPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import contract2.PermissionView;
import contract2.ReminderApi;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class InputAccountActivity extends BaseBluetoothDataActivity<ReminderApi> implements PermissionView, TextWatcher {
    private static final String TAG = "InputAccountActivity";
    /**
     * Request code sent to VerCodeActivity and matched in onActivityResult.
     */
    private final int requestCode = 1001;
    private int accountType;
    private TextView titleView, descView;
    private EditText usernameEdit;
    private Button actionButton;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, InputAccountActivity.class);
        // The "type" extra selects the mode. A missing extra reads as 0.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected ReminderApi createPresenter() {
        return new ConfigPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_input_account;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_find_pwd));
        if (accountType == 1) {
            titleView.setText(StringRes.app_phone_number);
            descView.setText(StringRes.app_input_phone_number);
            usernameEdit.setHint(StringRes.app_phone_number);
        } else {
            titleView.setText(StringRes.string_edit_username);
            descView.setText(StringRes.app_input_email);
            usernameEdit.setHint(StringRes.string_edit_username);
        }
        actionButton.setOnClickListener(this);
        // The button's enabled state then follows the text through onTextChanged.
        usernameEdit.addTextChangedListener(this);
    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            accountType = intent.getIntExtra("type", 0);
        }
        titleView = findViewById(IdRes.tv_title);
        descView = findViewById(IdRes.tv_des);
        usernameEdit = findViewById(IdRes.login_edt_username);
        actionButton = findViewById(IdRes.btn_opt);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this.requestCode is needed to compare against the
        // code this activity sent.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.btn_opt) {
            LogUtils.printWithTag(TAG, "TYPE=" + accountType);
            String account = usernameEdit.getText().toString();
            if (accountType == 1) {
                if (TextUtils.isEmpty(account)) {
                    showToast(getString(StringRes.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhoneNumber(account)) {
                    showToast(getString(StringRes.app_phone_hint));
                    return;
                }
                // Passes the mode, the validated account and the request code, so the verification
                // result comes back here.
                VerCodeActivity.launchForResult(InputAccountActivity.this, accountType, account, requestCode);
            } else if (accountType == 3) {
                if (TextUtils.isEmpty(account)) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(account)) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }
                VerCodeActivity.launchForResult(InputAccountActivity.this, accountType, account, requestCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the button only while the field is non-empty. Before the first edit, its state
        // comes from the layout.
        if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
            if (!actionButton.isEnabled()) {
                actionButton.setEnabled(true);
            }
        } else {
            if (actionButton.isEnabled()) {
                actionButton.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
