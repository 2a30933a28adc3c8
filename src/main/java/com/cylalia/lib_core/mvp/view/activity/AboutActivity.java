/*
 * Renders the About screen: the installed version comes from PackageManager, and
 * AppVersionPresenter checks the server for a newer build. The reply compares the server's number
 * with the installed versionCode to show or hide a new-version badge and to show a toast or a
 * dialog with the release notes. Contact and news rows appear only when AppConfigData holds URLs
 * that pass a regex check. Row taps open WebActivity with a numeric page kind, or
 * FeedbackListActivity. Views are looked up in initEvents and used in initData2, so that order is
 * required.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contract2.ShutdownView;
import contract2.AppUpdateView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AboutActivity extends BaseActivity<ShutdownView> implements AppUpdateView {
    private static final String TAG = "AboutActivity";

    private TextView versionText;
    private ConstraintLayout contactLayout, newsLayout;
    private String contactUrl, newsUrl;
    /**
     * Pair of versionCode (Integer) and versionName (String), or null if the package lookup
     * failed.
     */
    private Pair versionInfo;
    private TextView versionDescText;
    private ImageView newVersionIcon;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_about;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.about));

        versionInfo = getPackageVersionInfo();
        // The same name fills both the header and the version row until the server replies.
        versionText.setText("Version " + versionInfo.second);
        versionDescText.setText((String) versionInfo.second);

        // The result arrives in showAppVersion or showVersionError. Tapping the version row
        // repeats the check.
        presenter.checkAppVersion();

        AppConfigData data = UserOperationManager.get().getAppConfigData();
        // With config present, a row becomes visible only if its URL passes isValidUrl; otherwise
        // it keeps its layout visibility.
        if (data != null) {
            LogUtils.log("data = " + data);
            contactUrl = data.getContactUrl();
            if (isValidUrl(contactUrl)) {
                contactLayout.setVisibility(View.VISIBLE);
            }
            newsUrl = data.getLatestNewsUrl();
            if (isValidUrl(newsUrl)) {
                newsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contactLayout.setVisibility(View.GONE);
            newsLayout.setVisibility(View.GONE);
        }
    }

    private boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        String urlRegex = "(ht)tp(s?)://[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(/?)([a-zA-Z0-9\\-.?,'/\\\\&%+$#_=]*)?";
        Pattern pattern = Pattern.compile(urlRegex);
        Matcher matcher = pattern.matcher(url.trim());
        return matcher.matches();
    }

    @Override
    protected void initEvents() {
        versionText = findViewById(IdRes.tv_app_version);
        versionDescText = findViewById(IdRes.about_app_version_desc);
        contactLayout = findViewById(IdRes.about_contact_us_layout);
        newsLayout = findViewById(IdRes.about_news_layout);
        newVersionIcon = findViewById(IdRes.about_app_version_new);

        View versionLayout = findViewById(IdRes.about_app_version_layout);
        findViewById(IdRes.about_privacy_layout).setOnClickListener(this);
        findViewById(IdRes.about_user_guide_layout).setOnClickListener(this);
        findViewById(IdRes.about_feedback_layout).setOnClickListener(this);
        findViewById(IdRes.about_agreement_layout).setOnClickListener(this);
        findViewById(IdRes.about_contact_us_layout).setOnClickListener(this);
        findViewById(IdRes.about_news_layout).setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ShutdownView createPresenter() {
        return new AppVersionPresenter(this);
    }

    @Override
    public void showAppVersion(ServerAppVersionBean versionData) {
        int latestVersion = versionData.getNumber();
        if (null != versionInfo) {
            // The version compared is the integer versionCode, not the name. For example,
            // installed 12 against server 13 shows the badge and the dialog.
            int currentVersion = (int) versionInfo.first;
            String currentVersionName = (String) versionInfo.second;
            newVersionIcon.setVisibility(latestVersion > currentVersion ? View.VISIBLE : View.GONE);
            if (versionData.getNumber() <= currentVersion) {
                // 版本比当前app版本旧或者和当前app一致,无需升级
                versionDescText.setText(currentVersionName);
                showToast(getString(StringRes.string_app_version_not_available));
            } else {
                versionDescText.setText(versionData.getVersion());
                new AlertDialog.Builder(this)
                        .setTitle(getString(StringRes.string_tip))
                        .setMessage(versionData.getContent())
                        .setPositiveButton(getString(StringRes.sure), null)
                        .create().show();
            }
        }
    }

    public Pair getPackageVersionInfo() {
        PackageInfo packInfo;

        try {
            // Any failure, including NameNotFoundException, falls through to return null.
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return new Pair(packInfo.versionCode, packInfo.versionName);

        } catch (Exception exx) {
            exx.printStackTrace();
        }

        return null;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.about_app_version_layout) {
            if (presenter != null) {
                presenter.checkAppVersion();
            }
        } else if (id == IdRes.about_privacy_layout) {
            // Privacy passes kind 1, user guide 2 and agreement 0. Contact and news pass 4 and 5
            // together with their URLs.
            WebActivity.start(context, 1);
        } else if (id == IdRes.about_user_guide_layout) {
            WebActivity.start(context, 2);
        } else if (id == IdRes.about_feedback_layout) {
            FeedbackListActivity.start(context);
        } else if (id == IdRes.about_agreement_layout) {
            WebActivity.start(context, 0);
        } else if (id == IdRes.about_contact_us_layout) {
            // The URL is checked again at tap time, so a row left visible by the layout does
            // nothing without a valid URL.
            if (isValidUrl(contactUrl)) {
                WebActivity.startWithUrl(context, 4, contactUrl);
            }
        } else if (id == IdRes.about_news_layout) {
            if (isValidUrl(newsUrl)) {
                WebActivity.startWithUrl(context, 5, newsUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showVersionError() {
        LogUtils.d(TAG, "checkUpdate fail");
        // On a failed check the row shows the installed version name and the same "not available"
        // toast as when there is no update.
        versionDescText.setText((String) versionInfo.second);
        showToast(getString(StringRes.string_app_version_not_available));
    }

}
