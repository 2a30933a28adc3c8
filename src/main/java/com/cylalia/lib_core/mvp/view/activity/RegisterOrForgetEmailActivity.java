/*
 * Runs three account flows on one screen, chosen by the "type" intent extra: email registration,
 * phone registration and password reset. initEvents binds views and listeners. initData2 then uses
 * those views to set texts per type, and for the registration types builds a clickable agreement
 * text. The captcha button validates the account and asks the presenter to check or send a code.
 * The presenter's sent callbacks start a 60-second countdown, where a Timer thread decrements a
 * shared counter and a main-thread Handler redraws the button. The next button validates all
 * fields, stops the countdown and submits with an encrypted password. On success the activity sets
 * RESULT_OK and finishes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.presenter.ConfigPresenter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import contract2.ReminderApi;
import contract2.PermissionView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

public class RegisterOrForgetEmailActivity extends BaseBluetoothDataActivity<ReminderApi> implements PermissionView, TextWatcher {

    /**
     * These values of the "type" extra are compared exactly in initData2, onClickView and
     * onRegisterSuccess.
     */
    public static int emailRegisterType = 1001;
    public static int phoneRegisterType = 1002;
    public static int forgetPasswordType = 1004;
    /**
     * Stays emailRegisterType when no intent or no extra is given.
     */
    private int type = emailRegisterType;
    private TextView titleView;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button nextButton;
    private TextView captchaButton;
    /**
     * False means the first password field is masked. Each eye click flips it together with the
     * field's transformation.
     */
    private boolean passwordVisible;
    private ImageView seePasswordIv;
    private boolean confirmPasswordVisible;
    private EditText passwordEdit2;
    private ImageView seePasswordIv2;
    /**
     * Seconds left before another code may be requested. The timer task decrements it and the
     * handler reads it, so it is shared between the two threads.
     */
    private int countdown = 60;
    private Timer timer;
    private TimerTask timerTask;
    private View privacyLayout;
    private CheckBox agreeCheckBox;
    /**
     * Set true only for the two registration types. The next button then also needs the agreement
     * checkbox to be ticked.
     */
    private boolean agreeRequired = false;
    private TextView agreeDesText;

    public static void startRegisterForResult(Activity activity, int type, int requestCode) {
        // The requestCode reaches the caller with RESULT_OK once onRegisterSuccess finishes this
        // activity.
        FeatureRouter.getInstance().openRegisterOrForgetEmail(activity, type, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_register;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", emailRegisterType);
        }
        // Needs initEvents to have already bound titleView, accountEdit and the other views, or
        // these calls fail on null fields.
        if (type == emailRegisterType) {
            setToolbarTitle(getString(StringRes.string_register));
            titleView.setText(StringRes.app_email_register);
            accountEdit.setHint(StringRes.string_input_use_email);
            codeEdit.setHint(StringRes.string_input_use_email_captcha);
            nextButton.setText(getString(StringRes.string_register));
            passwordEdit.setHint(getString(StringRes.string_input_password));
            privacyLayout.setVisibility(View.VISIBLE);
            agreeRequired = true;
        } else if (type == phoneRegisterType) {
            setToolbarTitle(getString(StringRes.string_register));
            titleView.setText(StringRes.app_phone_register);
            accountEdit.setHint(StringRes.app_phone_empty_hint);
            codeEdit.setHint(StringRes.app_phone_ver_hint);
            nextButton.setText(getString(StringRes.string_register));
            passwordEdit.setHint(getString(StringRes.string_input_password));
            privacyLayout.setVisibility(View.VISIBLE);
            agreeRequired = true;
        } else {
            setToolbarTitle(getString(StringRes.string_forget_password));
            titleView.setText(StringRes.string_forget_password);
            nextButton.setText(getString(StringRes.string_forget_password));
            passwordEdit.setHint(getString(StringRes.string_input_new_password));
        }
        if (agreeRequired) {
            String strAgree1 = getString(StringRes.app_agree_des2);
            String strAgree2 = getString(StringRes.app_agree_des3);
            String strAgree3 = getString(StringRes.app_agree_des4);
            // The full text is des1+des2+des3+des4, and only des2 and des4 become links. With
            // parts of lengths 8, 5, 5 and 7, the first span covers 8–13 and the second 18–25.
            String agreeDesText2 = getString(StringRes.app_agree_des1) + strAgree1 + strAgree2 + strAgree3;
            SpannableString spannable = new SpannableString(agreeDesText2);
            // indexOf finds the first occurrence. If des2's text also appears inside des1, the
            // first link lands on that earlier copy.
            int pLength = agreeDesText2.indexOf(strAgree1) + strAgree1.length();
            int pLength1 = agreeDesText2.indexOf(strAgree3) + strAgree3.length();
            // If setSpan throws, for example on a bad range, the text is still shown, with
            // whatever spans were set before the failure.
            try {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // The first link opens WebActivity with argument 0 and the second with 1.
                        WebActivity.start(context, 0);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Replaces the default link colour with the privacy colour and drops the
                        // underline.
                        ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                        ds.setUnderlineText(false);
                    }
                }, agreeDesText2.indexOf(strAgree1), pLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebActivity.start(context, 1);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                        ds.setUnderlineText(false);
                    }
                }, agreeDesText2.indexOf(strAgree3), pLength1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            agreeDesText.setText(spannable);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            agreeDesText.setMovementMethod(LinkMovementMethod.getInstance());
            // Ticking or unticking re-evaluates the next button with the same rule the text
            // watcher uses.
            agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateNextButton(buttonView, isChecked));
        }
    }

    /**
     * A TimerTask is scheduled only once, so each code sent gets a new timer and task; the one
     * still running from an earlier code is cancelled. The task runs on the Timer thread and only
     * decrements countdown; the handler does the view update on the main thread.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and never touches views, only the counter and a
                // message.
                countdown--;
                handler.sendEmptyMessage(1);
            }
        };
        // Zero delay means the first tick fires at once. After a reset to 60, the button first
        // shows 59, then counts down to 0, and the tick that reaches −1 restores it.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the queue is cleared, so no tick can post a new message
        // after the removal.
        if (timer != null) {
            timer.cancel();
        }
        // Dropping queued tick messages keeps the handler from updating views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected ReminderApi createPresenter() {
        return new ConfigPresenter(this);
    }

    @Override
    public void onRequestFail(String msg) {
        // Closes the loading shown before each presenter call and shows the failure text.
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onCodeSent() {
        super.onCodeSent();
        // Resets to the full 60 seconds and disables the captcha button at once, rather than
        // waiting for the first tick.
        countdown = 60;
        captchaButton.setEnabled(false);
        startCountdown();
    }

    @Override
    protected void initEvents() {
        titleView = findViewById(IdRes.email_register);
        accountEdit = findViewById(IdRes.register_edt);
        passwordEdit = findViewById(IdRes.register_password_edt);
        codeEdit = findViewById(IdRes.register_verification_code_edt);
        nextButton = findViewById(IdRes.register_next_button);
        captchaButton = findViewById(IdRes.register_verification_code_captcha);
        seePasswordIv = findViewById(IdRes.register_see_password_iv);
        privacyLayout = findViewById(IdRes.login_privacy_layout);
        agreeCheckBox = findViewById(IdRes.cb_agree);
        agreeDesText = findViewById(IdRes.tv_agree_des);
        passwordEdit2 = findViewById(IdRes.register_password_edt2);
        seePasswordIv2 = findViewById(IdRes.register_see_password_iv2);
        // The activity is the listener for all four buttons. The confirm-password field has no
        // text watcher, so it does not affect the next-button state.
        captchaButton.setOnClickListener(this);
        seePasswordIv.setOnClickListener(this);
        seePasswordIv2.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == IdRes.register_verification_code_captcha) {
            // Rapid repeat taps are turned away with a toast before any validation runs.
            if (NumberUtils.isFastClick()) {
                showToast(getString(StringRes.please_wait));
                return;
            }
            // Each flow validates in the same order: empty account, account format, then network.
            // Only after that does it show loading and call the presenter.
            if (type == emailRegisterType) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) {
                    // For email registration the presenter is asked to check the address. The
                    // countdown starts only when a code-sent callback arrives.
                    presenter.checkEmailExists(accountEdit.getText().toString());
                }
            } else if (type == phoneRegisterType) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhoneNumber(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.app_phone_hint));
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) {
                    // Phone numbers always go out with the fixed "+86" country code, the same one
                    // the phone registration call uses.
                    presenter.sendVerifyCode(1, "+86", accountEdit.getText().toString());
                }
            } else if (type == forgetPasswordType) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) {
                    // The reset flow checks the address with its own presenter call before any
                    // code is sent.
                    presenter.checkForgetEmail(accountEdit.getText().toString());
                }
            }
        } else if (view.getId() == IdRes.register_see_password_iv) {
            // HideReturnsTransformationMethod shows the password in plain text and
            // PasswordTransformationMethod masks it again. The icon and the flag change with it.
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePasswordIv.setImageResource(DrawableRes2.icon_cannotsee);
                passwordVisible = false;
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePasswordIv.setImageResource(DrawableRes2.icon_cansee);
                passwordVisible = true;
            }
        } else if (view.getId() == IdRes.register_see_password_iv2) {
            // Same toggle as above, for the confirm field with its own flag and icon.
            if (confirmPasswordVisible) {
                passwordEdit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePasswordIv2.setImageResource(DrawableRes2.icon_cannotsee);
                confirmPasswordVisible = false;
            } else {
                passwordEdit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePasswordIv2.setImageResource(DrawableRes2.icon_cansee);
                confirmPasswordVisible = true;
            }
        } else if (view.getId() == IdRes.register_next_button) {
            // Email registration additionally needs a filled confirm field that equals the
            // password exactly.
            if (type == emailRegisterType) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToast(getString(StringRes.string_password_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit2.getText().toString())) {
                    showToast(getString(StringRes.app_re_pwd_hint));
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToast(getString(StringRes.string_verification_code_is_not_empty));
                    return;
                }
                if (!passwordEdit.getText().toString().equals(passwordEdit2.getText().toString())) {
                    showToast(getString(StringRes.app_pwd_not_same));
                    return;
                }
                // The countdown is stopped and the captcha button restored before the network
                // check, so even an offline attempt re-enables code requests.
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                countdown = 60;
                captchaButton.setEnabled(true);
                captchaButton.setText(getString(StringRes.string_obtain));
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) {
                    // Only the password is encrypted. Account and code are sent as typed,
                    // untrimmed.
                    presenter.registerByEmail(accountEdit.getText().toString(), EncryptUtils.encrypt(passwordEdit.getText().toString()), codeEdit.getText().toString());
                }
            } else if (type == phoneRegisterType) {
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhoneNumber(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.app_phone_hint));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToast(getString(StringRes.string_password_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit2.getText().toString())) {
                    showToast(getString(StringRes.app_re_pwd_hint));
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToast(getString(StringRes.string_verification_code_is_not_empty));
                    return;
                }
                // Passwords are compared as exact strings, so a trailing space makes them differ.
                if (!passwordEdit.getText().toString().equals(passwordEdit2.getText().toString())) {
                    showToast(getString(StringRes.app_pwd_not_same));
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                countdown = 60;
                captchaButton.setEnabled(true);
                captchaButton.setText(getString(StringRes.string_obtain));
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) {
                    // Uses the same "+86" prefix as the code request, with the password encrypted
                    // as in the email flow.
                    presenter.registerByPhone(accountEdit.getText().toString(), "+86", EncryptUtils.encrypt(passwordEdit.getText().toString()), codeEdit.getText().toString());
                }
            } else if (type == forgetPasswordType) {
                // The reset flow never reads the confirm field, so its emptiness and match are not
                // checked.
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(accountEdit.getText().toString())) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToast(getString(StringRes.string_password_is_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToast(getString(StringRes.string_verification_code_is_not_empty));
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                countdown = 60;
                captchaButton.setEnabled(true);
                captchaButton.setText(getString(StringRes.string_obtain));
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                showLoading();
                if (presenter != null) {
                    // The new password is encrypted the same way as at registration.
                    presenter.resetPassword(accountEdit.getText().toString(), EncryptUtils.encrypt(passwordEdit.getText().toString()), codeEdit.getText().toString());
                }
            }
        }

    }

    /** The presenter logs the new account in after registering; that login is the success. */
    @Override
    public void onLoginSuccess() {
        // The guard stops toast, setResult and finish from running on an activity that is already
        // closing.
        if (!isFinishing()) {
            onRegisterSuccess();
        }
    }

    @Override
    public void onRegisterSuccess() {
        // Both registration types show the same success toast. Any other type shows the
        // password-updated message.
        PermissionView.super.onRegisterSuccess();
        hideLoading();
        if (type == emailRegisterType) {
            showToast(getString(StringRes.string_register_success));
        } else if (type == phoneRegisterType) {
            showToast(getString(StringRes.string_register_success));
        } else {
            showToast(getString(StringRes.string_update_password_success));
        }
        // RESULT_OK is set before finish so the caller of startRegisterForResult receives it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the button only when account, password and code are non-empty and the agreement
        // is either not required or ticked. In the reset flow, three filled fields are enough. The
        // button is touched only on an actual state change.
        if (!TextUtils.isEmpty(accountEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())
                && (!agreeRequired || agreeCheckBox.isChecked())) {
            if (!nextButton.isEnabled()) {
                nextButton.setEnabled(true);
                nextButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_write));
            }
        } else {
            if (nextButton.isEnabled()) {
                nextButton.setEnabled(false);
                nextButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_A6A5AE));
            }
        }
    }

    /**
     * 开始计时
     */
    @Override
    public void onVerificationCodeSent() {
        // Runs once the code has been sent and starts the same 60-second countdown as
        // onCodeSent.
        PermissionView.super.onVerificationCodeSent();
        countdown = 60;
        captchaButton.setEnabled(false);
        startCountdown();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Applies the same rule as onTextChanged but ignores its arguments and reads the checkbox
     * directly.
     */
    private void updateNextButton(CompoundButton buttonView, boolean isChecked) {
        if (!TextUtils.isEmpty(accountEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())
                && (!agreeRequired || agreeCheckBox.isChecked())) {
            if (!nextButton.isEnabled()) {
                nextButton.setEnabled(true);
                nextButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_write));
            }
        } else {
            if (nextButton.isEnabled()) {
                nextButton.setEnabled(false);
                nextButton.setTextColor(ContextCompat.getColor(context, ColorRes.color_A6A5AE));
            }
        }
    }

    /**
     * Bound to the main looper so view updates from Timer ticks run on the UI thread. Message 1 is
     * the only one handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // While the count is 0 or more the button shows the remaining seconds. The tick
                // that takes it to −1 stops the timer and restores the obtain text.
                if (countdown >= 0) {
                    captchaButton.setEnabled(false);
                    captchaButton.setText(getString(StringRes.string_verification_code_count_down, countdown));
                } else {
                    if (timer != null) {
                        timer.cancel();
                    }
                    captchaButton.setEnabled(true);
                    captchaButton.setText(getString(StringRes.string_obtain));
                }
            }
        }
    };
}
