/*
 * Binds an email address to the account in two steps: the user requests a verification code for
 * the address, then submits the address and code together, both through the AccountBindPresenter
 * made in createPresenter. onClickView checks the inputs and the network before each presenter
 * call and shows a loading state, and the AccountView callbacks hide it and report the outcome. A
 * successful send starts a countdown of about 60 seconds on the main-thread handler that locks the
 * code button. A successful bind opens UserInfoActivity.openAbout, sets RESULT_OK and finishes.
 * The privacy text carries a clickable span that opens AmazonBindMailRandomActivity with request
 * code 1010, and a result for that code closes this screen too.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.presenter.AccountBindPresenter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.NetworkUtils;

import contract2.AccountView;
import contract2.AccountBindPresenterApi;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AmazonBindMailActivity extends BaseActivity<AccountBindPresenterApi> implements AccountView, TextWatcher {

    private EditText emailEdit;
    private EditText codeEdit;
    private Button nextButton;
    private TextView captchaButton;
    /**
     * Seconds left in the resend countdown; the countdown runnable decrements it and resets it to
     * 60 once it drops below zero, so each later send starts again from 60.
     */
    private int countDown = 60;
    /**
     * Bound to the main looper so that the countdown runnable can update captchaButton directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView privacyText;

    public static void startForResult(Activity activity, int requestCode) {
        FeatureRouter.getInstance().openAmazonBindMail(activity, requestCode);
    }

    @Override
    protected AccountBindPresenterApi createPresenter() {
        return new AccountBindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_mail_bind;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        String contactUs = getString(StringRes.string_amz_contact_us);
        String content = getString(StringRes.string_amz_privacy_policy_content,contactUs);
        SpannableString ss = new SpannableString(content);
        // The span covers the first occurrence of contactUs in content. For example, with contactUs of length
        // 10 found at index 30, the span runs from 30 to 40. If contactUs is absent, the start is -1,
        // setSpan throws, and the catch leaves the text plain.
        int end = content.indexOf(contactUs) + contactUs.length();
        try {
            ss.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    AmazonBindMailRandomActivity.startForResult((Activity) context, 1010);
                }
            }, content.indexOf(contactUs), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, res.ColorRes.color_2C7AFF)), content.indexOf(contactUs), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        privacyText.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the span
        // would only be coloured.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initEvents() {
        emailEdit = findViewById(IdRes.register_edt);
        codeEdit = findViewById(IdRes.register_verification_code_edt);
        nextButton = findViewById(IdRes.amz_next);
        captchaButton = findViewById(IdRes.register_verification_code_captcha);
        captchaButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Both fields share this activity as their TextWatcher, so onTextChanged re-checks the
        // next button after an edit in either one.
        emailEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        // privacyText is found here, so initData2 depends on initEvents having run first.
        privacyText = findViewById(IdRes.privacy_policy_content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1010 finishes this screen, whatever its resultCode, so leaving
        // AmazonBindMailRandomActivity by any route also leaves this one.
        if (requestCode == 1010){
            finish();
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        String email = emailEdit.getText().toString();
        String code = codeEdit.getText().toString();
        int id = v.getId();
        // The checks run in order and stop at the first failure: empty email, empty code, email
        // format, then network. For example, with both fields empty only the email message is
        // shown.
        if (id == IdRes.amz_next) {

            if (TextUtils.isEmpty(email)) {
                showToast(getString(StringRes.string_email_is_not_empty));
                return;
            }

            if (TextUtils.isEmpty(code)) {
                showToast(getString(StringRes.string_verification_code_is_not_empty));
                return;
            }

            if (!NumberUtils.isEmail(email)) { //当邮箱格式不正确时 返回
                showToast(getString(StringRes.string_incorrect_email_format));
                return;
            }

            if (NetworkUtils.isNetworkConnected(context)) {
                // With no presenter nothing happens and no loading state is shown; otherwise
                // onEmailBindSuccess or onEmailBindFailed hides the loading started here.
                if (presenter != null) {
                    showLoading();
                    presenter.bindEmail(email,code);
                }
            } else {
                showToast(getString(StringRes.string_connect_net));
                return;
            }
        } else if (id == IdRes.register_verification_code_captcha) {

            // Requesting a code needs only the email, so this branch does not check the code
            // field.
            if (TextUtils.isEmpty(email)) {
                showToast(getString(StringRes.string_email_is_not_empty));
                return;
            }

            if (!NumberUtils.isEmail(email)) { //当邮箱格式不正确时 返回
                showToast(getString(StringRes.string_incorrect_email_format));
                return;
            }

            if (!NetworkUtils.isNetworkConnected(context)) {
                showToast(getString(StringRes.string_connect_net));
                return;
            }

            // When NumberUtils.isFastClick reports true, the request is dropped and a please-wait
            // message is shown instead.
            if (NumberUtils.isFastClick()) {
                showToast(getString(StringRes.please_wait));
                return;
            }

            if (presenter != null) {
                showLoading();
                // onEmailCodeSent or onEmailCodeFailed hides the loading started here.
                presenter.sendEmailCode(email);
            }
        }
    }

    @Override
    public void onEmailBindFailed() {
        hideLoading();
        showToast(getString(StringRes.string_verification_code_error));
    }

    @Override
    public void onEmailCodeFailed() {
        hideLoading();
        showToast(context.getString(StringRes.string_get_verification_code_fail));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String email = emailEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // The button is enabled only when both fields are non-empty; the isEnabled checks change
        // the state and the text colour only when they differ from what is wanted.
        if (!(TextUtils.isEmpty(email) || TextUtils.isEmpty(code))) {
            if (!nextButton.isEnabled()){
                nextButton.setEnabled(true);
                nextButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_write));
            }
        } else {
            if (nextButton.isEnabled()){
                nextButton.setEnabled(false);
                nextButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_A6A5AE));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onEmailBindSuccess() {
        hideLoading();
        showToast(getString(StringRes.save_success));
        // The about screen is started and RESULT_OK is set for the caller before this screen
        // finishes.
        UserInfoActivity.openAbout(context);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEmailCodeSent() {
        hideLoading();
        showToast(getString(StringRes.string_verification_code_is_send_to_email));
        // The code button stays disabled until the countdown ends.
        captchaButton.setEnabled(false);
        // The first run happens at once: countDown drops from 60 to 59 and shows 59, then one tick
        // per second shows 58 down to 0. The tick after 0 takes it to -1, which restores 60 and
        // re-enables the button, about 60 seconds after the send.
        handler.post(new Runnable() {
            @Override
            public void run() {
                countDown--;
                if (countDown >= 0) {
                    captchaButton.setEnabled(false);
                    captchaButton.setText(getString(StringRes.string_verification_code_count_down, countDown));
                    handler.postDelayed(this, 1000);
                } else {
                    countDown = 60;
                    captchaButton.setEnabled(true);
                    captchaButton.setText(getString(StringRes.string_obtain));
                    // Drops any tick still queued on handler.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });

        // tv_trash is looked up by id and shown once a code has been sent; it is not kept in a
        // field.
        findViewById(IdRes.tv_trash).setVisibility(View.VISIBLE);

    }
}
