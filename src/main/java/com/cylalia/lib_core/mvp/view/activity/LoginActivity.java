/*
 * Drives the sign-in screen: it chooses among phone or email logins that use a verification code
 * or a password, and also offers WeChat, QQ, Google and anonymous sign-in by device id. Setup runs
 * in two steps: initEvents starts the two background services, binds the views and points every
 * click and text change at this activity; initData2 then asks for the app config, registers the
 * WeChat broadcast receiver, builds the third-party clients and picks the first login mode from
 * the system language. The static loginType field holds the mode; updateLoginMode and
 * updateLoginButtonState redraw the screen from it. Each route ends in a presenter call, and the
 * presenter reports back through onLoginSuccess, onLoginError or onAppConfig.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.BluetoothSyncPresenter;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.JobHandlerService;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DeviceUtils;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ServiceUtils;

import java.io.File;

import bindListeners.SkinManager;

import contract2.LoginPresenter;
import contract2.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import tencentlogin.QqLoginCallback;
import tencentlogin.QqLoginError;
import tencentlogin.TencentLoginHelper;

/**
 * The presenter is created as a BluetoothSyncPresenter and used through the LoginPresenter type.
 * Results from third-party sign-in arrive three ways: WeChat through a local broadcast, QQ through
 * QqLoginListener, and Google through onActivityResult with request code 1011.
 */
public class LoginActivity extends BaseBluetoothDataActivity<LoginPresenter> implements LoginView, TextWatcher {

    private final static String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set only by registerWechatReceiver in initData2 and released in onDestroy. The null check in
     * unregisterWechatReceiver covers an activity destroyed before initData2 ran.
     */
    private WechatLoginReceiver wechatReceiver = null;

    private TextView forgetPasswordView;
    private ConstraintLayout loginLayout;
    //一键登录
    private TextView oneStepLoginView;
    //匿名登录
    private TextView anonymousLoginView;
    private TextView currentLoginTab, changeLoginTab;
    private EditText usernameEdit, passwordEdit;
    // 0 手机验证码, 1 手机密码, 2 邮箱验证码, 3 邮箱密码
    private static int loginType;
    private ImageView seePasswordIv, changeLoginIv;
    private TextView registerView;

    private IWXAPI wxApi;
    private TencentLoginHelper tencentLoginHelper;
    private QqLoginCallback qqListener;
    private TextView shareLogView;

    /**
     * Makes sure a "log" folder exists under the app's Downloads directory path and creates an
     * empty file in it named after the current time to the second, then returns its path. Two
     * shares within the same second get the same file name.
     */
    private String createLogFile() {
        File fileDir = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "log"));
        FileUtils.createDir(fileDir);
        File file = new File(fileDir, DateUtils.formatTime(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss") + ".log");
        FileUtils.createFile(file);
        return file.getPath();
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_login;
    }


    /**
     * Expects initEvents to have bound the views already, because this method writes to
     * agreeTextView and changeLoginIv. The WeChat app is registered before the receiver so that a
     * result broadcast can go straight to presenter.loginByWechat.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        LogUtils.info(TAG, "initData");
        presenter.requestAppConfig();
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig2.wechatAppId, true);
        wxApi.registerApp(AppConfig2.wechatAppId);

        // 注册广播接收器
        registerWechatReceiver();
        // 初始化 QQ 登录
        tencentLoginHelper = TencentLoginHelper.createInstance(AppConfig2.qqAppId, getApplicationContext());
        qqListener = new QqLoginListener();

        // 初始化 Google 登录
        initGoogleSignIn();

        // The agreement line joins four strings in the order des1 + des2 + des3 + des4. The des2
        // part opens web page 0 and the des4 part opens web page 1.
        String agreementText = getString(StringRes.app_agree_des2);
        String middleText = getString(StringRes.app_agree_des3);
        String privacyText = getString(StringRes.app_agree_des4);
        String content = getString(StringRes.app_agree_des1) + agreementText + middleText + privacyText;
        SpannableString agreeSpannable = new SpannableString(content);
        // Each span runs from the first indexOf match to that match plus the text length. If the
        // leading des1 text already contains one of the link texts, the span lands on that earlier
        // copy. A text that is missing gives a start of -1, setSpan then throws, and the catch
        // below leaves the line without links.
        int agreementEnd = content.indexOf(agreementText) + agreementText.length();
        int privacyEnd = content.indexOf(privacyText) + privacyText.length();
        try {
            agreeSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.start(context, 0);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false);
                }
            }, content.indexOf(agreementText), agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreeSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebActivity.start(context, 1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false);
                }
            }, content.indexOf(privacyText), privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        agreeTextView.setText(agreeSpannable);
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        //获取系统语言
        String language = NumberUtils.getLanguage();
        // Only the bare language code "zh" counts as Chinese. Any other value, or null, selects
        // the email modes.
        if (language != null && (language.equals("zh"))) {
            isChineseLocale = true;
        } else {
            isChineseLocale = false;
        }
        // In the Chinese branch, loginType 0 is turned into 1 by resetLoginMode, so the screen
        // opens in phone-password mode and the email toggle icon is shown. Elsewhere it opens in
        // email-code mode (2), and the icon is hidden, which keeps the phone modes out of reach.
        if (isChineseLocale) {
            loginType = 0;
            resetLoginMode();
            changeLoginIv.setVisibility(View.VISIBLE);
        } else {
            loginType = 2;
            changeLoginIv.setVisibility(View.GONE);
        }
        updateLoginMode(loginType);
    }

    private CheckBox agreeCheckBox;
    private TextView agreeTextView;

    /**
     * A dark theme gives a light status bar font, a dark navigation bar colour with light icons,
     * and pads the toolbar with titleBar. A light theme gives dark font and icons on a white
     * navigation bar.
     */
    @Override
    protected void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.darkTheme) {
            immersionBar.titleBar(toolbar).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new BluetoothSyncPresenter(this);
    }

    /**
     * Starts DataService and JobHandlerService only when they are not already running, so
     * reopening the login screen does not start them a second time.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), DataService.class.getName())) {
            // From API 26 (Android O), a background service must be started with
            // startForegroundService. Older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, DataService.class));
            } else {
                startService(new Intent(this, DataService.class));
            }
        }
        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), JobHandlerService.class.getName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, JobHandlerService.class));
            } else {
                startService(new Intent(this, JobHandlerService.class));
            }
        }
        loginLayout = findViewById(IdRes.cl_login);
        oneStepLoginView = findViewById(IdRes.login_one_step);
        anonymousLoginView = findViewById(IdRes.login_anonymously_tv);
        currentLoginTab = findViewById(IdRes.tv_cur_login);
        changeLoginTab = findViewById(IdRes.tv_change_login);
        usernameEdit = findViewById(IdRes.login_edt_username);
        passwordLayout = findViewById(IdRes.cl_pwd);
        passwordEdit = findViewById(IdRes.login_edt_password);
        seePasswordIv = findViewById(IdRes.login_see_password_iv);
        loginButton = findViewById(IdRes.login_button);
        forgetPasswordView = findViewById(IdRes.login_to_forget);
        registerView = findViewById(IdRes.login_to_register);
        changeLoginIv = findViewById(IdRes.login_change);
        agreeCheckBox = findViewById(IdRes.cb_agree);
        agreeTextView = findViewById(IdRes.tv_agree_des);
        shareLogView = findViewById(IdRes.tv_share_log);
        // All of these views, and the Google button bound in initGoogleSignIn, send their clicks
        // to this activity, and onClickView tells them apart by view id.
        loginLayout.setOnClickListener(this);
        findViewById(IdRes.login_weChat).setOnClickListener(this);
        findViewById(IdRes.login_qq).setOnClickListener(this);
        findViewById(IdRes.login_button).setOnClickListener(this);
        anonymousLoginView.setOnClickListener(this);
        seePasswordIv.setOnClickListener(this);
        changeLoginTab.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        changeLoginIv.setOnClickListener(this);
        oneStepLoginView.setOnClickListener(this);
        shareLogView.setOnClickListener(this);

        // Both fields report to afterTextChanged, so the login button's enabled state follows
        // every edit in either field.
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }


    /**
     * Saves the given OAID and starts the device-id login on the UI thread. The anonymous button
     * calls it with null, so the OAID-based path then depends only on what DeviceUtils.getDeviceId
     * returns for null.
     */
    public void onOaidReceived(String oaid) {
        // 这里获取到了 OAID
        LogUtils.debug(TAG, "oaid = " + oaid);
        this.oaid = oaid;
        runOnUiThread(() -> loginByOaid());
    }

    /**
     * The last value passed to onOaidReceived; loginByOaid hands it to DeviceUtils.getDeviceId.
     */
    private String oaid;

    /**
     * Runs after every change to either input field and refreshes the login button state.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButtonState();
    }

    /**
     * Turns phone-code mode (0) into phone-password mode (1) and leaves the email modes as they
     * are. It also hides the code/password tab. Example: after initData2 sets 0, this yields 1,
     * and updateLoginMode(1) keeps the tab hidden, while updateLoginMode for 2 or 3 shows it
     * again.
     */
    protected void resetLoginMode() {
        if (loginType == 0 || loginType == 1) {
            loginType = 1;
        }
        changeLoginTab.setVisibility(View.GONE);
    }

    /**
     * Saves the whole config as JSON under "help_config". A null config changes nothing.
     */
    @Override
    public void onAppConfig(AppConfigData bean) {
        if (bean != null) {
            SPUtils.put(context, "help_config", new Gson().toJson(bean));
            // The Huawei ad flag is updated only when the app name is "WearPro_huawei", ignoring
            // case. It is true only for the exact value "Y" and is saved under "huawei_ad_switch".
            if ("WearPro_huawei".equalsIgnoreCase(AppConfig2.appName)) {
                AppConfig2.huaweiAdEnabled = "Y".equals(bean.getHuaweiAdSwitch());
                SPUtils.put(context, "huawei_ad_switch", AppConfig2.huaweiAdEnabled);
            }
            // The floating helper appears only when the server switch is "Y" and the locally saved
            // "fast_help" preference is true. That preference counts as true when it has never
            // been saved.
            String quickHelpSwitch = bean.getQuickHelpSwitch();
            if (quickHelpSwitch != null && "Y".equals(quickHelpSwitch)) {
                Boolean fastHelpEnabled = (Boolean) SPUtils.get(context, "fast_help", true);
                if (fastHelpEnabled) {
                    setupFloatingMagnet();
                }
            }
        }
    }

    // Google、QQ 登录及注册页面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1011 is the Google sign-in intent started from onClickView. The returned
        // task is resolved in handleGoogleSignInResult.
        if (requestCode == 1011) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
        // The QQ SDK's own request codes go to TencentLoginHelper, which hands the result to
        // qqListener.
        if (requestCode == TencentLoginHelper.REQUEST_LOGIN || requestCode == TencentLoginHelper.REQUEST_APPBAR) {
            TencentLoginHelper.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页面注册成功后自动登录跳转
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            // Request code 1010 comes from the register screen. When it returns RESULT_OK, the
            // main screen opens and this screen finishes, so Back cannot return to the login page.
            MainBaseActivity.startMain(context);
            finish(); // 关闭登录页，防止返回回来
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private GoogleSignInClient googleSignInClient;
    private boolean isChineseLocale;

    /**
     * A successful task passes the account to loginWithGoogleAccount. An ApiException hides the
     * loading dialog that the Google click showed and reports its status code through
     * onLoginError.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            loginWithGoogleAccount(account);
        } catch (ApiException e) {
            LogUtils.debug(TAG, "google sign failed code=" + e.getStatusCode());
            hideLoading();
            onLoginError(getString(StringRes.string_login_fail_with_code, String.valueOf(e.getStatusCode())));
        }
    }

    /**
     * The options request the account id and no token. The Google button's click listener is bound
     * here, not in initEvents.
     */
    private void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(IdRes.login_google).setOnClickListener(this);
    }


    /**
     * Stops with a toast carrying code "401" when no device id can be made, and with a network
     * toast when offline. Otherwise it shows loading and asks the presenter for the device's info
     * using the id.
     */
    private void loginByOaid() {
        String deviceId = DeviceUtils.getDeviceId(this, context, oaid);
        if (TextUtils.isEmpty(deviceId)) {
            showToast(getString(StringRes.string_login_fail_with_code, "401"));
        } else if (NetworkUtils.isNetworkConnected(context)) {
            showLoading();
            presenter.queryDeviceInfo(deviceId);
        } else {
            showToast(getString(StringRes.string_connect_net));
        }
    }

    private ConstraintLayout passwordLayout;
    private Button loginButton;
    /**
     * Tracks whether the password is shown as plain text. It starts false, which matches the
     * hidden icon.
     */
    private boolean passwordVisible;

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int viewId = v.getId();
        // The login button acts on loginType. Modes 1 and 3 check the fields and call the
        // presenter directly, while modes 0 and 2 check only the account and open VerCodeActivity.
        // Each branch first makes sure the agreement box is ticked.
        if (viewId == IdRes.login_button) {
            String signInAccount;
            // Phone-password mode checks, in order: agreement ticked, phone not empty, phone
            // number valid, password not empty. The first check that fails shows its toast and
            // stops.
            if (loginType == 1) {
                if (!agreeCheckBox.isChecked()) {
                    showToast(getString(StringRes.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    showToast(getString(StringRes.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhoneNumber(usernameEdit.getText().toString())) {
                    showToast(getString(StringRes.app_phone_hint));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToast(getString(StringRes.string_password_is_not_empty));
                    return;
                }
                // Loading is shown before the network check and hidden again when offline. When
                // the request is sent, onLoginError or onLoginSuccess hides it.
                showLoading();
                if (NetworkUtils.isNetworkConnected(context)) {
                    // The password goes through EncryptUtils.encrypt before it reaches the
                    // presenter, while the phone number is sent as typed.
                    presenter.loginByPhone(usernameEdit.getText().toString(), EncryptUtils.encrypt(passwordEdit.getText().toString()));
                } else {
                    hideLoading();
                    showToast(getString(StringRes.string_connect_net));
                }
            } else if (loginType == 3) {
                if (!agreeCheckBox.isChecked()) {
                    showToast(getString(StringRes.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(usernameEdit.getText().toString())) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }

                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToast(getString(StringRes.string_password_is_not_empty));
                    return;
                }
                showLoading();
                if (NetworkUtils.isNetworkConnected(context)) {
                    presenter.loginByEmail(usernameEdit.getText().toString(), EncryptUtils.encrypt(passwordEdit.getText().toString()));
                } else {
                    hideLoading();
                    showToast(getString(StringRes.string_connect_net));
                }
            } else if (loginType == 0) {
                // Code modes need no password. VerCodeActivity receives the mode number and the
                // account, and it has no network check.
                signInAccount = usernameEdit.getText().toString();
                if (!agreeCheckBox.isChecked()) {
                    showToast(getString(StringRes.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(signInAccount)) {
                    showToast(getString(StringRes.app_phone_empty_hint));
                    return;
                }
                if (!NumberUtils.isPhoneNumber(signInAccount)) {
                    showToast(getString(StringRes.app_phone_hint));
                    return;
                }
                VerCodeActivity.launch(this, loginType, signInAccount);
            } else if (loginType == 2) {
                signInAccount = usernameEdit.getText().toString();
                if (!agreeCheckBox.isChecked()) {
                    showToast(getString(StringRes.app_agree_des5));
                    return;
                }
                if (TextUtils.isEmpty(signInAccount)) {
                    showToast(getString(StringRes.string_email_is_not_empty));
                    return;
                }
                if (!NumberUtils.isEmail(signInAccount)) {
                    showToast(getString(StringRes.string_incorrect_email_format));
                    return;
                }
                VerCodeActivity.launch(this, loginType, signInAccount);
            }
        } else if (viewId == IdRes.login_to_register) {
            // 启动注册页面，传入注册类型
            if (loginType == 1) {
                // 手机号注册
                RegisterOrForgetEmailActivity.startRegisterForResult(this, RegisterOrForgetEmailActivity.phoneRegisterType, 1010);
            } else {
                // 邮箱注册
                RegisterOrForgetEmailActivity.startRegisterForResult(this, RegisterOrForgetEmailActivity.emailRegisterType, 1010);
            }
        } else if (viewId == IdRes.login_to_forget) {
            // The forgot-password screen receives the current mode number as it stands.
            InputAccountActivity.launch(this, loginType);
        } else if (viewId == IdRes.login_see_password_iv) {
            // Switches between the password and plain-text transformation methods and swaps the
            // eye icon. The cursor is then put back at the end of the text, because changing the
            // transformation method moves it.
            if (passwordVisible) {
                // 设置为密码隐藏模式
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePasswordIv.setImageResource(DrawableRes2.icon_cannotsee);
                passwordVisible = false;
            } else {
                // 设置为明文显示模式
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePasswordIv.setImageResource(DrawableRes2.icon_cansee);
                passwordVisible = true;
            }
            // 调整光标位置
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else if (viewId == IdRes.login_qq) {
            // Like every third-party route, QQ sign-in needs the agreement box ticked before any
            // SDK call. The result comes back through onActivityResult to qqListener.
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // A session the helper still holds is checked by the login and answered as a new one.
            TencentLoginHelper.setPermissionGranted(true);
            tencentLoginHelper.login(this, "get_user_info", qqListener);
        } else if (viewId == IdRes.login_weChat) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // WeChat login is only requested when the WeChat app is installed. The answer comes
            // back through the WechatLoginReceiver broadcast, not through onActivityResult.
            if (!wxApi.isWXAppInstalled()) {
                showToast(getString(StringRes.string_login_wx_app_not_installed));
            } else {
                // 调用微信登录
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The scope asks for user info, and the state is a fixed string sent with the
                // request.
                req.state = "wechat_sdk_xky";
                wxApi.sendReq(req);
            }
        } else if (viewId == IdRes.login_google) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // An account Google already has signed in skips the sign-in screen. Loading is shown
            // before either branch, and handleGoogleSignInResult or the presenter's callback ends
            // it.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            showLoading();
            if (account != null) {
                LogUtils.debug(TAG, "google already sign in = " + account.getId());
                loginWithGoogleAccount(account);
            } else {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 1011);
            }
        } else if (viewId == IdRes.login_anonymously_tv) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }

            // Anonymous sign-in passes a null OAID, which replaces any saved value and goes on to
            // loginByOaid.
            onOaidReceived(null);
        } else if (viewId == IdRes.login_one_step) {
            // Shows loading and posts message 1 with a 2000 ms delay. The handler hides the
            // loading and then calls onDelayedLogin.
            showLoading();
            handler.sendEmptyMessageDelayed(1, 2000);
        } else if (viewId == IdRes.tv_change_login) {
            // Swaps code and password within the same channel (0↔1, 2↔3), and resetLoginMode then
            // runs. Example: from 1 the swap gives 0, and the reset turns it back into 1, so the
            // phone modes stay on password.
            if (loginType == 0) {
                loginType = 1;
            } else if (loginType == 1) {
                loginType = 0;
            } else if (loginType == 2) {
                loginType = 3;
            } else if (loginType == 3) {
                loginType = 2;
            }
            resetLoginMode();
            updateLoginMode(loginType);
        } else if (viewId == IdRes.login_change) {
            // Swaps the channel while keeping code or password (0↔2, 1↔3). Example: from 2, email
            // code, the swap gives 0, and resetLoginMode turns it into 1, phone password.
            if (loginType == 0) {
                loginType = 2;
            } else if (loginType == 1) {
                loginType = 3;
            } else if (loginType == 2) {
                loginType = 0;
            } else if (loginType == 3) {
                loginType = 1;
            }
            resetLoginMode();
            updateLoginMode(loginType);
        } else if (viewId == IdRes.tv_share_log) {
            // The file is written on AppUtils.executor, away from the UI thread. The log buffer is
            // cleared after the write, so each share holds only what was logged since the last
            // one. The share chooser is then opened on the UI thread.
            AppUtils.executor.execute(new Runnable() {
                @Override
                public void run() {
                    String log = LogUtils.logBuffer.toString();
                    final String logPath = createLogFile();
                    if (log != null) {
                        FileUtils.writeFile(logPath, log);
                        LogUtils.logBuffer.setLength(0);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromFile(new File(logPath));
                            // The file is shared as a content URI under the authority packageName
                            // + ".fileProvider", and that authority must match a FileProvider
                            // declared for the app.
                            uri = FileProvider.getUriForFile(LoginActivity.this, AppConfig2.packageName + ".fileProvider", new File(logPath));
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("*/*");
                            startActivity(Intent.createChooser(intent, "日志分享"));
                        }
                    });
                }
            });
        } else if (viewId == IdRes.cl_login) {
            // A hidden gesture on the background opens ShareLogActivity. Example: the first tap
            // sets the count to 1 and taps 2 to 5 raise it to 5, so the sixth tap opens the
            // screen, each tap within 1000 ms of the one before. A tap after a longer gap sets
            // both fields back to zero and does not count, so the next tap starts again as the
            // first.
            long currentTime = System.currentTimeMillis();
            if (lastClickTime == 0) {
                // 第一次点击
                lastClickTime = currentTime;
                clickCount++;
            } else if (currentTime - lastClickTime > 1000) {
                // 超过1秒，重置
                lastClickTime = 0;
                clickCount = 0;
            } else {
                // 快速点击
                if (clickCount >= 5) {
                    // 点击达到5次，跳转并重置
                    ShareLogActivity.start(context, true);
                    lastClickTime = 0;
                    clickCount = 0;
                } else {
                    // 还未达到5次，继续计数
                    lastClickTime = currentTime;
                    clickCount++;
                }
            }
        }
    }

    /**
     * Gesture state for the background taps. A lastClickTime of 0 means no tap sequence is under
     * way.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the activity.
     * Message 1 comes only from the one-step login click.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideLoading();
                onDelayedLogin();
            }
        }
    };

    private void onDelayedLogin() {
    }

    /**
     * Returns without doing anything when the presenter or account is null. An ID token, when
     * present, goes to loginByGoogleToken; otherwise the presenter gets the account id, display
     * name and photo URL, with null when there is no photo.
     */
    private void loginWithGoogleAccount(GoogleSignInAccount account) {
        if (presenter == null) return;
        if (account != null) {
            LogUtils.debug(TAG, "google account id = " + account.getId());
            String idToken = account.getIdToken();
            if (!TextUtils.isEmpty(idToken)) {
                presenter.loginByGoogleToken(idToken);
            } else {
                Uri photoUri = account.getPhotoUrl();
                String photoUrl = photoUri != null ? photoUri.toString() : null;
                presenter.loginByGoogleAccount(account.getId(), account.getDisplayName(), photoUrl);
            }
        }
    }

    /**
     * Listens only through LocalBroadcastManager, so only broadcasts sent inside this app's
     * process with action "BROADCAST_ACTION_WECHAT_LOGIN" reach it.
     */
    private void registerWechatReceiver() {
        wechatReceiver = new WechatLoginReceiver();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_WECHAT_LOGIN");
        broadcastManager.registerReceiver(wechatReceiver, filter);
    }

    /**
     * 广播接收器
     */
    private class WechatLoginReceiver extends BroadcastReceiver {

        /**
         * Translates the WeChat result code. On success the auth code goes to
         * presenter.loginByWechat. A user cancel, a denial and every other code each show their
         * own toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "WXEntryReceiver");
            String action = intent.getAction();
            if ("BROADCAST_ACTION_WECHAT_LOGIN".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Bundle.getInt returns 0 when the key is missing, and 0 is the SDK's ERR_OK, so a
                // broadcast without "errCode" takes the success branch.
                int errCode = bundle.getInt("errCode");
                LogUtils.debug(TAG, "errCode: " + errCode);
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        String code = bundle.getString("code");
                        LogUtils.debug(TAG, "code: " + code);
                        if (presenter != null) {
                            presenter.loginByWechat(code);
                        }
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        showToast(getString(StringRes.string_login_cancel));
                        break;

                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        showToast(getString(StringRes.string_login_denied));
                        break;

                    default:
                        showToast(getString(StringRes.string_login_fail));
                        break;
                }
            }
        }
    }

    /**
     * Sets the screen for one mode. Code modes (0, 2) hide the password row, the forgot-password
     * link and the register link, and the button asks for a code. Password modes (1, 3) show them,
     * and the button logs in. Phone modes use number input, and email modes use email text input.
     */
    private void updateLoginMode(int loginType) {
        if (loginType == 0) {
            currentLoginTab.setText(StringRes.app_phone_code_login);
            changeLoginTab.setText(StringRes.app_phone_pwd_login);
            usernameEdit.setHint(StringRes.app_phone_number);
            usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordLayout.setVisibility(View.GONE);
            forgetPasswordView.setVisibility(View.INVISIBLE);
            registerView.setVisibility(View.INVISIBLE);
            changeLoginIv.setImageResource(DrawableRes2.sign_in_mailbox_cion);
            loginButton.setText(StringRes.app_get_ver_code);// 按钮文本改为“获取验证码”
            updateLoginButtonState();
        } else if (loginType == 1) {
            changeLoginTab.setText(StringRes.app_phone_code_login);
            currentLoginTab.setText(StringRes.app_phone_pwd_login);
            usernameEdit.setHint(StringRes.app_phone_number);
            usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordLayout.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.VISIBLE);
            changeLoginIv.setImageResource(DrawableRes2.sign_in_mailbox_cion);
            loginButton.setText(StringRes.string_login); // 恢复按钮文本为“登录”
            updateLoginButtonState();
        } else if (loginType == 2) {
            changeLoginTab.setText(StringRes.app_email_pwd_login);
            currentLoginTab.setText(StringRes.app_email_code_login);
            // The email modes make the tab visible again, undoing resetLoginMode's hiding, so only
            // the phone modes run without the tab.
            changeLoginTab.setVisibility(View.VISIBLE);
            usernameEdit.setHint(StringRes.string_edit_username);
            usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            passwordLayout.setVisibility(View.GONE);
            forgetPasswordView.setVisibility(View.INVISIBLE);
            registerView.setVisibility(View.INVISIBLE);
            changeLoginIv.setImageResource(DrawableRes2.sign_in_handset_cion);
            loginButton.setText(StringRes.app_get_ver_code);// 按钮文本改为“获取验证码”
            updateLoginButtonState();
        } else if (loginType == 3) {
            changeLoginTab.setText(StringRes.app_email_code_login);
            currentLoginTab.setText(StringRes.app_email_pwd_login);
            changeLoginTab.setVisibility(View.VISIBLE);
            usernameEdit.setHint(StringRes.string_edit_username);
            usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            passwordLayout.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.VISIBLE);
            changeLoginIv.setImageResource(DrawableRes2.sign_in_handset_cion);
            loginButton.setText(StringRes.string_login);
            updateLoginButtonState(); // 根据输入更新按钮状态
        }
    }

    /**
     * Password modes (1, 3) enable the button only when both fields have text. Every other mode
     * needs only the account field.
     */
    private void updateLoginButtonState() {
        if (loginType == 1 || loginType == 3) {
            // 密码模式：需要用户名和密码都不为空
            if (!TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                // setEnabled is called only when the state actually changes, so a keystroke that
                // keeps the same state does not touch the button.
                if (!loginButton.isEnabled()) {
                    loginButton.setEnabled(true);
                }
            } else {
                if (loginButton.isEnabled()) {
                    loginButton.setEnabled(false);
                }
            }
        } else {
            // 验证码模式：只需要用户名不为空
            if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
                if (!loginButton.isEnabled()) {
                    loginButton.setEnabled(true);
                }
            } else {
                if (loginButton.isEnabled()) {
                    loginButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Opening the login screen goes through FeatureRouter and not through an explicit intent to
     * this class.
     */
    public static void startLogin(Context context) {
        FeatureRouter.getInstance().openLogin(context);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 注销广播接收器
     */
    private void unregisterWechatReceiver() {
        if (wechatReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            broadcastManager.unregisterReceiver(wechatReceiver);
        }
    }

    /**
     * The WeChat receiver is unregistered before the base class tears down, so no late result
     * reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unregisterWechatReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * qq登录回调接口
     */
    private class QqLoginListener implements QqLoginCallback {

        /**
         * Any QQ SDK error is logged with its message and shown as a generic failure toast.
         */
        @Override
        public void onError(QqLoginError error) {
            LogUtils.error(TAG, error.errorMessage);
            showToast(getString(StringRes.string_login_fail));
        }

        @Override
        public void onComplete(Object response) {
            // A null response or an empty JSON object counts as a failed login. Otherwise "openid"
            // and "access_token" are read and passed to presenter.loginByQq.
            if (response == null) {
                LogUtils.debug(TAG, "返回为空, 登录失败");
                showToast(getString(StringRes.string_login_fail));
                return;
            }
            JSONObject jsonObject = (JSONObject) response;
            if (jsonObject != null && jsonObject.length() == 0) {
                LogUtils.debug(TAG, "返回为空, 登录失败");
                showToast(getString(StringRes.string_login_fail));
                return;
            }
            try {
                LogUtils.debug(TAG, jsonObject.toString());
                //获取QQ的openId,用于区分用户
                String openId = jsonObject.getString("openid");
                //获取QQ的accessToken,用于访问开放接口
                String accessToken = jsonObject.getString("access_token");
                //使用QQ授权信息登录
                presenter.loginByQq(openId, accessToken);
            } catch (JSONException e) {
                // A missing openid or access_token only produces a log entry: the user sees no
                // toast and no presenter call is made.
                LogUtils.error(TAG, "JSONException " + e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            LogUtils.error(TAG, "qq login cancelled");
            showToast(getString(StringRes.string_login_cancel));
        }
    }

    /**
     * Loading is hidden after the base class has handled the error. This covers the password,
     * device-id, WeChat, QQ and Google requests alike.
     */
    @Override
    public void onLoginError(String error) {
        super.onLoginError(error);
        hideLoading();
    }


    /**
     * Looks up the saved skin under "set_skin_user_id" plus the current uid. A non-empty record
     * with a local pack path is copied to "skin_path" and loaded; no record restores the default
     * skin; a record without a pack path leaves the skin as it is. Any exception is swallowed, so
     * the navigation below still runs.
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        try {
            String skinJson = (String) SPUtils.get(context, "set_skin_user_id" + UserOperationManager.get().getUid(), "");
            if (!TextUtils.isEmpty(skinJson)) {
                ThemeInfo themeInfo = new Gson().fromJson(skinJson, ThemeInfo.class);
                if (!TextUtils.isEmpty(themeInfo.getLocationPack())) {
                    SPUtils.put(context, "skin_path", skinJson);
                    SkinManager.getInstance().loadSkin(themeInfo.getLocationPack());
                }
            } else {
                SkinManager.getInstance().restoreDefault();
            }
        } catch (Exception e) {
        }
        // After the skin step, loading is hidden, a success toast shows, and the main screen
        // replaces this one.
        hideLoading();

        showToast(context.getString(StringRes.string_login_success));
        MainBaseActivity.startMain(context);
        finish();
    }
}
