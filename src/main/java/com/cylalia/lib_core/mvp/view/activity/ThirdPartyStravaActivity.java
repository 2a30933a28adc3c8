/*
 * Shows whether Strava access has been granted and lets the user grant it. On creation, the token
 * JSON stored under "strava_oauth" decides which button state is shown. Tapping agree sends
 * anonymous users to a login prompt instead. Signed-in users get an agreement dialog, and only its
 * confirmation opens Strava's mobile OAuth page with this app's redirect URI. The code from that
 * redirect goes to presenter.authorizeStrava. A non-empty reply is stored and flips the buttons to
 * their authorized state.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.RawBodyPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AgreementDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;

import app.account.BluetoothStateHolder;

import contract2.DialfaceDeleteApi;
import contract2.RawBodyView;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Strava authorization. The browser page redirects back to the app, onNewIntent receives the code,
 * and the presenter answers through showBody or showError.
 */
public class ThirdPartyStravaActivity extends BaseActivity<DialfaceDeleteApi> implements RawBodyView {

    private TextView tipText1;
    private TextView tipText2;
    private TextView agreeButton;
    private TextView disagreeButton;
    /**
     * Created on first use and reused on later taps.
     */
    private PlateTipDialog anonymousDialog;
    private Gson gson = new Gson();



    public static void start(Context context) {
        context.startActivity(new Intent(context, ThirdPartyStravaActivity.class));
    }

    /**
     * Holds the last value passed to updateAuthState.
     */
    private boolean authorized;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_third_party_strava;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // "strava_oauth" holds the token JSON saved by showBody. The state counts as
        // authorized only if it parses with a non-empty access_token. updateAuthState needs the
        // buttons that initEvents looks up.
        String oauth = (String) SPUtils.get(context, "strava_oauth", "");
        boolean auth;
        if (TextUtils.isEmpty(oauth)) {
            auth = false;
        } else {
            // Only the access_token field of the parsed token decides the state; other fields are
            // not checked here.
            StravaAuthorize.StravaToken stravaToken = gson.fromJson(oauth, StravaAuthorize.StravaToken.class);
            if (TextUtils.isEmpty(stravaToken.getAccess_token())) {
                auth = false;
            } else {
                auth = true;
            }
        }
        updateAuthState(auth);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle("Strava");
        tipText1 = findViewById(IdRes.tv_tip1);
        tipText2 = findViewById(IdRes.tv_tip2);
        agreeButton = findViewById(IdRes.btn_agree);
        disagreeButton = findViewById(IdRes.btn_disagree);

        // The first tip is formatted with the app name as its argument.
        tipText1.setText(getString(StringRes.app_strava_data_share_tip1, getString(StringRes.app_name)));
        tipText2.setText(getString(StringRes.app_strava_data_share_tip2));

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == IdRes.btn_agree) {
            // Anonymous users never reach the agreement dialog or the OAuth page; they are offered
            // a login instead.
            if (UserOperationManager.get().isAnonymous()) {
                showAnonymousDialog();
            } else {
                AgreementDialog dialog = new AgreementDialog(this);
                // openAuthorizePage runs only from the agreement dialog's listener, after the user
                // accepts.
                dialog.setListener(this::openAuthorizePage);
                dialog.show();
            }
        } else if (id == IdRes.btn_disagree) {
            finish();
        }
    }

    /**
     * 跳转至授权页面
     */
    private void openAuthorizePage() {
        final String link = "https://www.strava.com/oauth/mobile/authorize";
        Uri uri = Uri.parse(link);
        Uri uri1 = uri.buildUpon()
                .appendQueryParameter("client_id", AppConfig2.appId)
                .appendQueryParameter("redirect_uri", AppConfig2.channel + "://" + AppConfig2.serverHost)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write,read") // 需要特定权限
                .build();
        // ACTION_VIEW lets the system pick a handler for the https URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // Intents without data are ignored. If the data has no "code" parameter, getQueryParameter
        // returns null, and that null goes to the presenter.
        if (data != null) {
            String code = data.getQueryParameter("code");
            presenter.authorizeStrava(code);
        }
    }

    @Override
    protected DialfaceDeleteApi createPresenter() {
        return new RawBodyPresenter(this);
    }

    @Override
    public void showBody(String result) {
        // An empty reply counts as failure. A non-empty reply is stored as-is, and initData2 later
        // parses it as a StravaToken.
        if (!TextUtils.isEmpty(result)) {
            SPUtils.put(context, "strava_oauth", result);
            showToast(getString(StringRes.app_auth_success));
            updateAuthState(true);
        } else {
            showToast(getString(StringRes.app_auth_fail));
        }
    }

    @Override
    public void showError() {
        showToast(getString(StringRes.app_auth_fail));
    }

    private void updateAuthState(boolean auth) {
        authorized = auth;
        // setOnClickListener makes a view clickable, so this call must come after initEvents sets
        // the listener for an authorized agree button to stay unclickable.
        agreeButton.setClickable(!auth);
        if (auth) {
            agreeButton.setVisibility(View.VISIBLE);
            // INVISIBLE hides the disagree button but keeps its space, so the agree button does
            // not shift position.
            disagreeButton.setVisibility(View.INVISIBLE);
            agreeButton.setBackgroundResource(DrawableRes.btn_completed);
            agreeButton.setTextColor(getColor(ColorRes.color_connect_complete_text));
            agreeButton.setText(getString(StringRes.app_has_get));
        } else {
            agreeButton.setVisibility(View.VISIBLE);
            disagreeButton.setVisibility(View.VISIBLE);
            agreeButton.setBackgroundResource(DrawableRes.btn_privacy_policy_sure);
            agreeButton.setTextColor(getColor(ColorRes.cl_login_text));
            agreeButton.setText(getString(StringRes.agree));
        }
    }

    private void showAnonymousDialog() {
        if (anonymousDialog == null) {
            anonymousDialog = new PlateTipDialog(this);
        }
        anonymousDialog.show();
        anonymousDialog.setTipText(getString(StringRes.string_anonymity_user_tip2));
        anonymousDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
        // The listener is set again on every show, replacing the previous one on the reused
        // dialog.
        anonymousDialog.setListener(new PlateTipDialog.PlateTipListener() {
            @Override
            public void onConfirm() {
                // Before the login screen opens, device adapter data, weekly sync, account data
                // and user info are cleared, and the connected device is disconnected.
                UserOperationManager.get().resetDeviceAdapterData();
                HealthSyncManager.getInstance().clearWeekSync();
                UserOperationManager.get().clearAccountData();
                UserOperationManager.get().resetUserInfo();
                BluetoothStateHolder.getInstance().disconnectDevice();
                LoginActivity.startLogin(context);
            }

            @Override
            public void cancel() {
            }
        });

    }
}
