/*
 * Runs the login screen. It offers phone or email entry with either a verification code or a
 * password, plus WeChat, QQ, Google and device-identifier login, and hands each credential to the
 * presenter. The static loginMode decides three things: the layout set by switchLoginMode, the
 * button-enable rule in updateLoginButtonState, and which checks and presenter call onClickView
 * runs. initEvents binds the views, and initData2 uses them (agreement text, switch icon), so
 * initData2 must run after it. Third-party results arrive later, from a local broadcast for WeChat
 * and through onActivityResult for QQ and Google; presenter results end in onLoginSuccess or
 * onLoginError.
 */
package com.fenrozo.myapp.mvp.activity;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.mvp.presenter.BluetoothSyncPresenter;
import com.cylalia.lib_core.mvp.view.activity.InputAccountActivity;
import com.cylalia.lib_core.mvp.view.activity.MainBaseActivity;
import com.cylalia.lib_core.mvp.view.activity.RegisterOrForgetEmailActivity;
import com.cylalia.lib_core.mvp.view.activity.ShareLogActivity;
import com.cylalia.lib_core.mvp.view.activity.VerCodeActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.JobHandlerService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DeviceUtils;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.ServiceUtils;

import java.io.File;

import contract2.LoginPresenter;
import contract2.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

import tencentlogin.QqLoginCallback;
import tencentlogin.QqLoginError;
import tencentlogin.TencentLoginHelper;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.ColorRes;
import res.StringRes;

public class LoginActivity extends BaseBluetoothDataActivity<LoginPresenter> implements LoginView, TextWatcher {
    private static final String TAG = "LoginActivity";
    /**
     * Created in initData2 with the configured WeChat app id; onClickView uses it to check whether
     * the app is installed and to send the auth request.
     */
    private IWXAPI mWxApi;
    /**
     * Stays null until registerWechatReceiver runs; unregisterWechatReceiver checks for null so a
     * failed setup does not break onDestroy.
     */
    private WechatLoginReceiver mWechatLoginReceiver = null;
    private TencentLoginHelper mQqLoginHelper;
    private QqLoginCallback mQqLoginListener;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set only by onOaidReceived and read by loginWithDeviceId; the anonymous-login tap passes
     * null, so DeviceUtils gets a null value there.
     */
    private String mOaid;

    /**
     * Tap counter for a hidden gesture on the root layout; a lastClickTime of 0 means no sequence
     * is running.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    private ConstraintLayout loginLayout;
    private TextView oneStepLoginView, anonymousLoginView;

    private TextView currentLoginTab, changeLoginTab;

    private EditText usernameEdit;
    private ConstraintLayout passwordLayout;
    private EditText passwordEdit; // 密码框用于状态管理
    private ImageView seePasswordIv;// 眼睛图标
    private Button loginButton; // 按钮用于逻辑判断

    private TextView forgetView;
    private TextView registerView;

    private ImageView changeLoginIv; // 邮箱和手机号码登录切换

    private CheckBox agreeCheckBox;

    private TextView agreementText;
    private TextView  shareLogView;

    /**
     * Starts false, so the first tap on the eye icon switches the password field to plain text.
     */
    private boolean passwordVisible = false;

    // 0: phone + code, 1: phone + password, 2: email + code, 3: email + password
    private static int loginMode;
    /**
     * Only message 1 is handled; the one-step login tap posts it with a 2000 ms delay, then
     * loading is hidden and onOneStepDelayed runs on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideLoading();
                onOneStepDelayed();
            }
        }
    };

    private void onOneStepDelayed() {

    }

    /**
     * Called on the executor thread by the share-log branch. It makes a "log" folder under the
     * downloads directory path from FileUtils and names the file from the current time:
     * milliseconds are divided by 1000 to pass whole seconds, formatted as yyyy-MM-dd HH:mm:ss and
     * followed by ".log". Returns the path even if creation did not succeed.
     */
    private String createLogFile() {
        File file = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "log"));
        FileUtils.createDir(file);
        File logFile = new File(file, DateUtils.format(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss") + ".log");
        FileUtils.createFile(logFile);
        return logFile.getPath();
    }

    /**
     * getResult throws ApiException when the sign-in intent carried a failure. Its status code is
     * then put into the error text, and loading, shown by the Google tap, is hidden here because
     * no presenter call follows.
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginWithGoogleAccount(account);
        } catch (ApiException e) {
            LogUtils.d(TAG, "google sign failed code=" + e.getStatusCode());
            hideLoading();
            onLoginError(getString(StringRes.string_login_fail_with_code, String.valueOf(e.getStatusCode())));
        }
    }

    /**
     * Uses DEFAULT_SIGN_IN and asks only for the account id (no requestIdToken call). The Google
     * button's listener is attached here rather than in initEvents, so that button does nothing
     * until initData2 runs.
     */
    private void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(IdRes.login_google).setOnClickListener(this);
    }


    /**
     * An empty device id stops with a toast carrying the code text "401"; without a network only a
     * toast is shown; otherwise loading stays up while the presenter queries the device info.
     */
    private void loginWithDeviceId() {
        final String token = DeviceUtils.getDeviceId(LoginActivity.this, context, mOaid);
        if (TextUtils.isEmpty(token)) {
            showToast(getString(StringRes.string_login_fail_with_code, "401"));
            return;
        }

        if (NetworkUtils.isNetworkConnected(context)) {
            showLoading();
            presenter.queryDeviceInfo(token);
        } else {
            showToast(getString(StringRes.string_connect_net));
        }

    }

    /**
     * If presenter or account is null nothing happens, and the loading dialog shown by the caller
     * stays up. An ID token, when the account holds one, is preferred; otherwise id, display name
     * and photo URL (null when there is no photo) are sent.
     */
    private void loginWithGoogleAccount(GoogleSignInAccount account) {
        if (presenter != null && account != null) {
            LogUtils.d(TAG, "google account id = " + account.getId());
            if (!TextUtils.isEmpty(account.getIdToken())) {
                presenter.loginByGoogleToken(account.getIdToken());
            } else {
                Uri uri = account.getPhotoUrl();
                String url = (uri != null) ? uri.toString() : null;
                presenter.loginByGoogleAccount(account.getId(), account.getDisplayName(), url);
            }
        }
    }


    /**
     * Listens on LocalBroadcastManager, so only broadcasts sent inside this app with the action
     * "BROADCAST_ACTION_WECHAT_LOGIN" reach WechatLoginReceiver; onDestroy removes it again.
     */
    private void registerWechatReceiver() {
        mWechatLoginReceiver = new WechatLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_WECHAT_LOGIN");
        LocalBroadcastManager.getInstance(context).registerReceiver(mWechatLoginReceiver, filter);
    }

    /**
     * Code modes (0 and 2) need only the account field; password modes (1 and 3) need both fields.
     * For example, mode 3 with an email typed and an empty password disables the button.
     * setEnabled is called only when the state actually changes. It runs after every text edit and
     * every mode switch.
     */
    private void updateLoginButtonState() {
        if (loginMode == 0 || loginMode == 2) {
            if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
                if (!loginButton.isEnabled()) {
                    loginButton.setEnabled(true);
                }
            } else {
                if(loginButton.isEnabled()){
                    loginButton.setEnabled(false);
                }
            }
        } else {
            if (!TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                if(!loginButton.isEnabled()){
                    loginButton.setEnabled(true);
                }
            } else {
                if(loginButton.isEnabled()){
                    loginButton.setEnabled(false);
                }
            }
        }
    }
    /**
     * The current tab shows the active mode and the change tab names the other mode of the same
     * channel (code vs password). Code modes hide the password row with GONE but keep
     * forget/register as INVISIBLE, so their space stays. The icon shows the other channel
     * (mailbox icon while on phone). Values outside 0–3 change nothing, not even the button state.
     */
    private void switchLoginMode(int type) {
        switch (type) {
            case 1:
                changeLoginTab.setText(StringRes.app_phone_code_login);
                currentLoginTab.setText(StringRes.app_phone_pwd_login);
                usernameEdit.setHint(StringRes.app_phone_number);
                usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetView.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.VISIBLE);
                changeLoginIv.setImageResource(DrawableRes2.sign_in_mailbox_cion);
                loginButton.setText(StringRes.string_login);
                updateLoginButtonState();
                break;
            case 0:
                changeLoginTab.setText(StringRes.app_phone_pwd_login);
                currentLoginTab.setText(StringRes.app_phone_code_login);
                usernameEdit.setHint(StringRes.app_phone_number);
                usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordLayout.setVisibility(View.GONE);
                forgetView.setVisibility(View.INVISIBLE);
                registerView.setVisibility(View.INVISIBLE);
                changeLoginIv.setImageResource(DrawableRes2.sign_in_mailbox_cion);
                loginButton.setText(StringRes.app_get_ver_code);
                updateLoginButtonState();
                break;
            case 2:
                currentLoginTab.setText(StringRes.app_email_code_login);
                changeLoginTab.setText(StringRes.app_email_pwd_login);
                usernameEdit.setHint(StringRes.string_edit_username);
                usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                passwordLayout.setVisibility(View.GONE);
                forgetView.setVisibility(View.INVISIBLE);
                registerView.setVisibility(View.INVISIBLE);
                changeLoginIv.setImageResource(DrawableRes2.sign_in_handset_cion);
                loginButton.setText(StringRes.app_get_ver_code);
                updateLoginButtonState();
                break;
            case 3:
                changeLoginTab.setText(StringRes.app_email_code_login);
                currentLoginTab.setText(StringRes.app_email_pwd_login);
                usernameEdit.setHint(StringRes.string_edit_username);
                usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetView.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.VISIBLE);
                changeLoginIv.setImageResource(DrawableRes2.sign_in_handset_cion);
                loginButton.setText(StringRes.string_login);
                updateLoginButtonState();
                break;
            default:
                break;
        }

    }


    /**
     * Only called from onDestroy; the receiver reference is not cleared afterwards.
     */
    private void unregisterWechatReceiver() {
        if (mWechatLoginReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mWechatLoginReceiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_login;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        LogUtils.i(TAG, "initData");

        presenter.requestAppConfig();

        mWxApi = WXAPIFactory.createWXAPI(this, AppConfig2.wechatAppId, true);
        mWxApi.registerApp(AppConfig2.wechatAppId);
        registerWechatReceiver();

        //qq
        mQqLoginHelper = TencentLoginHelper.createInstance(AppConfig2.qqAppId, getApplicationContext());
        mQqLoginListener = new QqLoginListenerImpl();
        // google login
        initGoogleSignIn();

        //用户协议勾选
        String splicedAgree = getString(StringRes.app_agree_des2);
        String privacyPolicy = getString(StringRes.app_agree_des3);
        String userAgreement = getString(StringRes.app_agree_des4);
        // The agreement sentence is the concatenation of four strings; spans are placed by
        // indexOf, so each one lands on the first occurrence of its piece in the whole text. If a
        // piece is not found, indexOf gives -1, setSpan throws, and the catch below leaves the
        // text without that span.
        String agreeString = getString(StringRes.app_agree_des1) + splicedAgree + privacyPolicy + userAgreement;
        SpannableString agreeSpan = new SpannableString(agreeString);
        //用户协议两处用颜色标记，并添加点击事件
        int privacyStartPosition = agreeString.indexOf(splicedAgree);
        int privacyEndPosition = privacyStartPosition + splicedAgree.length();
        int agreementStartPosition = agreeString.indexOf(userAgreement);
        int agreementEndPosition = agreementStartPosition + userAgreement.length();

        try {
            agreeSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.start(context, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false);  // 去掉下划线
                }
            }, privacyStartPosition, privacyEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreeSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.start(context, 1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false);  // 去掉下划线
                }
            }, agreementStartPosition, agreementEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
        agreementText.setText(agreeSpan);
        // ClickableSpan only gets taps when the TextView has LinkMovementMethod set.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Email code login is forced at start and the phone/email switch icon is hidden, so from
        // here only the tab toggle between modes 2 and 3 is reachable.
        loginMode = 2;
        changeLoginIv.setVisibility(View.GONE);
        switchLoginMode(loginMode);
    }


    @Override
    protected void setupStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false).init();
    }

    @Override
    protected LoginPresenter createPresenter() {
        // The presenter is a BluetoothSyncPresenter, used through the LoginPresenter type; all
        // login calls below go to it.
        return new BluetoothSyncPresenter(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), DataService.class.getName())) {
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
        forgetView = findViewById(IdRes.login_to_forget);
        registerView = findViewById(IdRes.login_to_register);

        changeLoginIv = findViewById(IdRes.login_change);

        agreeCheckBox = findViewById(IdRes.cb_agree);

        agreementText = findViewById(IdRes.tv_agree_des);
        shareLogView=findViewById(IdRes.tv_share_log);

        // The activity itself is the click listener for every view below; taps are handled in
        // onClickView.
        loginLayout.setOnClickListener(this);
        findViewById(IdRes.login_weChat).setOnClickListener(this);
        findViewById(IdRes.login_qq).setOnClickListener(this);
        findViewById(IdRes.login_button).setOnClickListener(this);
        anonymousLoginView.setOnClickListener(this);

        seePasswordIv.setOnClickListener(this);
        changeLoginTab.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        changeLoginIv.setOnClickListener(this);
        oneStepLoginView.setOnClickListener(this);
        shareLogView.setOnClickListener(this);

        // Both fields report to afterTextChanged, which keeps the login button's enabled state in
        // step with the text.
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        // 监听输入更改
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Public, and may be called from any thread: the login itself is posted to the UI thread. The
     * anonymous-login tap calls it directly with null.
     */
    public void onOaidReceived(String oaid) {
        LogUtils.d(TAG, "oaid = " + oaid);
        mOaid = oaid;
        runOnUiThread(this::loginWithDeviceId);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAppConfig(AppConfigData appConfigData) {
        if (appConfigData != null) {
            String quickHelpSwitch = appConfigData.getQuickHelpSwitch();
            if (quickHelpSwitch != null) {
                if ("Y".equals(quickHelpSwitch)) {
                    // 如果允许快速帮助
                    if ((boolean) SPUtils.get(context, "fast_help", true)) {
                        setupFloatingMagnet();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        }
        if (requestCode == 11101 || requestCode == 10102) {
            TencentLoginHelper.onActivityResultData(requestCode, resultCode, data, mQqLoginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1010 &&
                resultCode == RESULT_OK) {
            MainBaseActivity.startMain(context);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == IdRes.login_button) {
            if (loginMode == 1) {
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
                showLoading();
                if (NetworkUtils.isNetworkConnected(context)) {
                    presenter.loginByPhone(usernameEdit.getText().toString(), EncryptUtils.encrypt(passwordEdit.getText().toString()));
                } else {
                    hideLoading();
                    showToast(getString(StringRes.string_connect_net));
                }
            } else if (loginMode == 0) {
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
                VerCodeActivity.launch(this, loginMode, usernameEdit.getText().toString());
            } else if (loginMode == 3) {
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
            } else if (loginMode == 2) {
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
                VerCodeActivity.launch(this, loginMode, usernameEdit.getText().toString());
            }
        } else if (id == IdRes.login_to_register) {
            if (loginMode == 1) {
                // Registration is started for result with code 1010, which onActivityResult
                // handles. Phone registration is used only in mode 1; modes 0, 2 and 3 use email
                // registration.
                RegisterOrForgetEmailActivity.startRegisterForResult(this, RegisterOrForgetEmailActivity.phoneRegisterType, 1010);
            } else {
                RegisterOrForgetEmailActivity.startRegisterForResult(this, RegisterOrForgetEmailActivity.emailRegisterType, 1010);
            }
        } else if (id == IdRes.login_to_forget) {
            // The current mode is passed on, so the recovery screen receives the same channel and
            // method.
            InputAccountActivity.launch(this, loginMode);
        } else if (id == IdRes.login_see_password_iv) {
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seePasswordIv.setImageResource(DrawableRes2.icon_cannotsee);
                passwordVisible = false;
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seePasswordIv.setImageResource(DrawableRes2.icon_cansee);
                passwordVisible = true;
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else if (id == IdRes.login_qq) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // A session the helper still holds is checked by the login and answered as a new one.
            // The result returns through onActivityResult and then QqLoginListenerImpl.
            TencentLoginHelper.setPermissionGranted(true);
            mQqLoginHelper.login(this, "get_user_info", mQqLoginListener);
        } else if (id == IdRes.login_weChat) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // Without the WeChat app only a toast is shown. Otherwise the auth result comes back
            // through WechatLoginReceiver, and no loading dialog is shown on this path.
            if (!mWxApi.isWXAppInstalled()) {
                showToast(getString(StringRes.string_login_wx_app_not_installed));
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_xky";
                mWxApi.sendReq(req);
            }
        } else if (id == IdRes.login_google) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // A Google account already signed in on the device is reused without showing the
            // sign-in UI. Both paths show loading, which handleGoogleSignIn or the presenter's
            // result hides.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            showLoading();
            if (account != null) {
                LogUtils.d(TAG, "google already sign in = " + account.getId());
                loginWithGoogleAccount(account);
            } else {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 1011);
            }
        } else if (id == IdRes.login_anonymously_tv) {
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(StringRes.app_agree_des5));
                return;
            }
            // Goes through the same device-id login as the OAID path, with no OAID.
            onOaidReceived(null);
        } else if (id == IdRes.login_one_step) {
            showLoading();
            // Message 1 is handled by handler after 2000 ms.
            handler.sendEmptyMessageDelayed(1, 2000);
        } else if (id == IdRes.tv_change_login) {
            // Toggles between code and password inside the same channel: 0↔1 for phone, 2↔3 for
            // email.
            if (loginMode == 0) {
                loginMode = 1;
            } else if (loginMode == 1) {
                loginMode = 0;
            } else if (loginMode == 2) {
                loginMode = 3;
            } else if (loginMode == 3) {
                loginMode = 2;
            }
            switchLoginMode(loginMode);
        } else if (id == IdRes.login_change) {
            // Switches channel and keeps the method: 0↔2 (code), 1↔3 (password).
            if (loginMode == 0) {
                loginMode = 2;
            } else if (loginMode == 1) {
                loginMode = 3;
            } else if (loginMode == 2) {
                loginMode = 0;
            } else if (loginMode == 3) {
                loginMode = 1;
            }
            switchLoginMode(loginMode);
        } else if (id == IdRes.cl_login) {
            // Each tap must come within 1000 ms of the previous one. The first tap counts 1, taps
            // two to five raise the count to 5, and the sixth opens ShareLogActivity. A gap over
            // 1000 ms resets both fields, and that tap is not counted, so the next tap starts a
            // new sequence.
            long clickTime = System.currentTimeMillis();
            if (lastClickTime == 0) {
                lastClickTime = clickTime;
                clickCount++;
                return;
            }
            if (clickTime - lastClickTime > 1000) {
                lastClickTime = 0;
                clickCount = 0;
                return;
            } else {
                if (clickCount >= 5) {
                    ShareLogActivity.start(this.context, true);
                    lastClickTime = 0;
                    clickCount = 0;
                    return;
                } else {
                    lastClickTime = clickTime;
                    clickCount += 1;
                }
            }

        }else if (id == IdRes.tv_share_log) {
            // File work runs on AppUtils.executor. The in-memory log is written and then the
            // buffer is emptied, and the share chooser is started back on the UI thread. The file
            // is created and shared even when the buffer is empty.
            AppUtils.executor.execute(new Runnable() {
                @Override
                public void run() {
                    String content = LogUtils.logBuffer.toString();
                    final String logPath = createLogFile();
                    if (content != null) {
                        FileUtils.writeText(logPath, content);
                        LogUtils.logBuffer.setLength(0);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri.fromFile(new File(logPath));
                            // FileProvider.getUriForFile needs a provider declared with authority
                            // packageName + ".fileProvider" whose paths cover the log folder;
                            // otherwise it throws.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(LoginActivity.this, AppConfig2.packageName + ".fileProvider", new File(logPath)));
                            intent.setType("*/*");
                            startActivity(Intent.createChooser(intent, "日志分享"));
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the base class tears down.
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

    private class WechatLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "WXEntryReceiver");
            if ("BROADCAST_ACTION_WECHAT_LOGIN".equals(intent.getAction())) {
                // errCode 0 carries the auth code, which is passed to the presenter. The toast
                // texts map -4 to denied and -2 to cancelled, and any other code to a general
                // failure.
                int errCode = intent.getExtras().getInt("errCode");
                LogUtils.d(TAG, "errCode: " + errCode);
                switch (errCode) {
                    case 0:
                        String code = intent.getExtras().getString("code");
                        LogUtils.d(TAG, "code received");
                        if (presenter != null) {
                            presenter.loginByWechat(code);
                        }
                        break;
                    case -4:
                        showToast(getString(StringRes.string_login_denied));
                        break;
                    case -2:
                        showToast(getString(StringRes.string_login_cancel));
                        break;
                    default:
                        showToast(getString(StringRes.string_login_fail));
                        break;
                }
            }
        }
    }


    @Override
    public void onLoginError(String message) {
        super.onLoginError(message);
        hideLoading();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        hideLoading();
        showToast(context.getString(StringRes.string_login_success));
        MainBaseActivity.startMain(context);
        finish();
    }


    //QQ登录回调
    private class QqLoginListenerImpl implements QqLoginCallback {

        @Override
        public void onCancel() {
            LogUtils.e(TAG, "qq login cancelled");
            showToast(getString(StringRes.string_login_cancel));
        }

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                LogUtils.d(TAG, "返回为空, 登录失败");
                showToast(getString(StringRes.string_login_fail));
                return;
            }
            final JSONObject jsonObject = (JSONObject) response;
            if (jsonObject != null && jsonObject.length() == 0) {
                LogUtils.d(TAG, "返回为空, 登录失败");
                showToast(getString(StringRes.string_login_fail));
                return;
            }

            try {
                LogUtils.d(TAG, "qq login response received");
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                presenter.loginByQq(openId, accessToken);
            } catch (JSONException ex) {
                LogUtils.e(TAG, "JSONException " + ex.getMessage());
            }
        }

        @Override
        public void onError(QqLoginError uiError) {
            LogUtils.e(TAG, uiError.errorMessage);
            showToast(getString(StringRes.string_login_fail));
        }
    }



}
