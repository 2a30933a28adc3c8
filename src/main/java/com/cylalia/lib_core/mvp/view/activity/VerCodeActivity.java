/*
 * Asks the server to send a verification code for the phone number or address passed in the launch
 * intent, shows a 60-second resend countdown, and submits the typed code through the presenter.
 * The int codeType (0 to 3) picks both the send call, made on start and on resend, and the check
 * call made on submit. Presenter callbacks drive the rest of the flow. A sent-code callback starts
 * a Timer whose background ticks post message 1 to a main-looper Handler that redraws the resend
 * label. onCodeChecked opens the password reset screen for request 1001, and an OK result from it
 * is returned to this screen's caller.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.presenter.ConfigPresenter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.VerifyEditText;

import contract2.PermissionView;
import contract2.ReminderApi;

import java.util.Timer;
import java.util.TimerTask;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 验证码
 **/
public class VerCodeActivity extends BaseBluetoothDataActivity<ReminderApi> implements PermissionView {

    /******* 验证码相关 ******/
    private TextView descText;
    private VerifyEditText codeInput;
    private TextView resendText;
    private Button submitButton;
    private String content;
    private String inputCode;
    /**
     * Only 0 to 3 have branches; any other value shows the second description and makes no send or
     * check call.
     */
    private int codeType;//验证码的类型
    private Timer countdownTimer;
    private TimerTask timerTask;
    /**
     * Passed to ResetPwdActivity, but onActivityResult compares against the literal 1001, so both
     * must be changed together.
     */
    private final int requestCode = 1001;
    /**
     * The timer thread decrements this and the main thread resets it to 60 before each countdown;
     * the handler reads it to choose the label.
     */
    private int secondsLeft = 60;

    /**
     * Bound to the main looper so label changes that the Timer thread asks for run on the UI
     * thread; only what == 1 is acted on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The first tick runs at once, so 60 becomes 59 and the label counts 59 down to 0;
                // at -1 the resend text turns clickable again.
                if (secondsLeft >= 0) {
                    resendText.setEnabled(false);
                    resendText.setText(getString(StringRes.app_re_get) + "(" + secondsLeft + "s )");
                } else {
                    resendText.setEnabled(true);
                    resendText.setText(getString(StringRes.app_re_get));
                }
            }
        }
    };

    /**
     * Puts the type and content extras that initData2 reads back.
     */
    public static void launch(Context context, int type, String content) {
        Intent i = new Intent(context, VerCodeActivity.class);
        i.putExtra("type", type);
        i.putExtra("content", content);
        context.startActivity(i);
    }

    public static void launchForResult(Activity from, int type, String content, int requestCode) {
        Intent i = new Intent(from, VerCodeActivity.class);
        i.putExtra("type", type);
        i.putExtra("content", content);
        from.startActivityForResult(i, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ver_code;
    }

    @Override
    protected ReminderApi createPresenter() {
        return new ConfigPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_ver_code));
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type extra gives 0, the phone-code login flow.
            codeType = intent.getIntExtra("type", 0);
            content = intent.getStringExtra("content");
        }
        // With null content no description is set, but the send call below still runs.
        if (content != null) {
            // Types 0 and 1 show content masked as a phone number; 2 and 3 show it unchanged with
            // a second description string.
            if (codeType == 0 || codeType == 1) {
                descText.setText(getString(StringRes.app_ver_code_des, NumberUtils.maskPhone(content)));
            } else {
                descText.setText(getString(StringRes.app_ver_code_des2, content));
            }
        }
        // A code is requested as soon as the screen opens: types 0 and 1 call sendVerifyCode with
        // scene 2 or 3 and dial code +86; types 2 and 3 both call resetPassword.
        if (codeType == 0) {
            if (presenter != null) {
                showLoading();
            }
            presenter.sendVerifyCode(2, "+86", content);
        } else if (codeType == 1) {
            if (presenter != null) {
                showLoading();
            }
            presenter.sendVerifyCode(3, "+86", content);
        } else if (codeType == 2) {
            if (presenter != null) {
                showLoading();
            }
            presenter.resetPassword(content);
        } else if (codeType == 3) {
            if (presenter != null) {
                showLoading();
            }
            presenter.resetPassword(content);
        }

    }

    /**
     * initData2 writes descText, so it relies on these views being bound before it runs.
     */
    @Override
    protected void initEvents() {
        descText = findViewById(IdRes.tv_des);
        codeInput = findViewById(IdRes.vet1);
        resendText = findViewById(IdRes.tv_re_sent);
        submitButton = findViewById(IdRes.btn_opt);

        resendText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.btn_opt) {
            inputCode = codeInput.getContent();
            // Only emptiness is checked here; a partly typed code is still submitted.
            if (TextUtils.isEmpty(inputCode)) {
                showToast(getString(StringRes.app_input_ver_code));
                return;
            }
            // Type 0 logs in with the phone code, 1 checks it under scene 3, 2 logs in with the
            // email code, and 3 checks the code; inputCode is kept in a field because
            // onCodeChecked forwards it.
            if (codeType == 0) {
                showLoading();
                if (presenter != null) {
                    presenter.loginByPhoneCode(content, "+86", inputCode);
                }
            } else if (codeType == 1) {
                showLoading();
                if (presenter != null) {
                    presenter.checkPhoneCode(3, "+86", content, inputCode);
                }
            } else if (codeType == 2) {
                showLoading();
                if (presenter != null) {
                    presenter.loginByEmailCode(content, inputCode);
                }
            } else if (codeType == 3) {
                showLoading();
                if (presenter != null) {
                    presenter.checkCode(content, inputCode);
                }
            }
        } else if (v.getId() == IdRes.tv_re_sent) {
            // Any running countdown is stopped first, so two timers never decrement secondsLeft at
            // once; the label stays clickable until a sent callback starts a new countdown.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
            secondsLeft = 60;
            resendText.setEnabled(true);
            resendText.setText(getString(StringRes.app_re_get));
            // The countdown is reset before this check, so a rapid second tap stops the countdown
            // and sends nothing.
            if (NumberUtils.isFastClick()) {
                showToast(getString(StringRes.please_wait));
                return;
            }
            // The same type-to-call mapping as in initData2.
            if (codeType == 0) {
                if (presenter != null) {
                    showLoading();
                }
                presenter.sendVerifyCode(2, "+86", content);
            } else if (codeType == 1) {
                if (presenter != null) {
                    showLoading();
                }
                presenter.sendVerifyCode(3, "+86", content);
            } else if (codeType == 2) {
                if (presenter != null) {
                    showLoading();
                }
                presenter.resetPassword(content);
            } else if (codeType == 3) {
                if (presenter != null) {
                    showLoading();
                }
                presenter.resetPassword(content);
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }


    @Override
    public void onCodeChecked() {
        hideLoading();
        // Forwards the type, target and typed code, and waits for the result under 1001.
        ResetPwdActivity.startResetPwdActivity(this, codeType, content, inputCode, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued messages so the handler does not touch views after the
        // activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /************************* 验证码相关的 ******************************/

    @Override
    public void onVerificationCodeSent() {
        PermissionView.super.onVerificationCodeSent();
        hideLoading();
        resendText.setEnabled(false);
        secondsLeft = 60;

        countdownTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                secondsLeft--;
                uiHandler.sendEmptyMessage(1);
            }
        };
        // Zero delay and a 1000 ms period: the first decrement happens immediately, then once per
        // second.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onCodeError(String errorVerCode) {
        PermissionView.super.onCodeError(errorVerCode);
        hideLoading();
    }

    @Override
    public void showErrorCode(int code) {
        PermissionView.super.showErrorCode(code);
        hideLoading();
        // Codes 24, 400 and 1 to 6 close the screen; any other code, such as 7, only hides the
        // loading dialog.
        if (code != 24 && code != 400) {
            switch (code) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    return;
            }
        }
        finish();
    }

    @Override
    public void onCodeSent() {
        super.onCodeSent();
        hideLoading();
        // Same countdown as onVerificationCodeSent: resend off, 60 seconds, ticks every 1000 ms.
        resendText.setEnabled(false);
        secondsLeft = 60;

        countdownTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                secondsLeft--;
                uiHandler.sendEmptyMessage(1);
            }
        };
        countdownTimer.schedule(timerTask, 0, 1000);

    }

    @Override
    public void onLoginSuccess() {
        // After a login the main screen is opened and this screen finishes.
        super.onLoginSuccess();
        hideLoading();
        showToast(context.getString(StringRes.string_login_success));
        MainBaseActivity.startMain(context);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter hides the field of the same name; an OK from the reset screen is passed on
        // to this screen's caller and the screen closes.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
