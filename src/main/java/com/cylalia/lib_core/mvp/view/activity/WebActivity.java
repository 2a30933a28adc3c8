/*
 * Shows a WebView whose page, toolbar title and behaviour are picked by the integer "type" intent
 * extra, with an optional "url" extra that several types load as given. initEvents reads both
 * extras and finds the views, then initData2 resolves the URL, installs the page and chrome
 * clients, registers the activity itself as the "$App" JavaScript bridge and loads the page. A
 * page can ask for a server switch by navigating to one of two custom scheme URLs or by posting
 * JSON to getDataFromHtml; both paths post message 0 to the handler, which asks for confirmation,
 * stores the new server, wipes local user data and returns to login. The chrome client also drives
 * fullscreen video, the progress bar and file picking, whose pending callback it shares with
 * onActivityResult.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lxj.xpopup.util.h_2;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.help.HttpEvent;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.CacheUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import java.io.File;

import h4.f_2;

import k4.c_2;
import k4.d_2;


import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WebActivity extends BaseActivity {

    private final static String TAG = WebActivity.class.getSimpleName();
    private WebView webView;
    /**
     * Filled from the "url" extra in initEvents; initData2 overwrites it for types 0, 1, 2, 3, 6,
     * 7 and 8, while types 4, 9, 10, 11 and any unlisted value load the extra unchanged.
     */
    protected String url;
    /**
     * Read from the "type" extra with a default of 0, so a missing extra opens the service
     * agreement page; the anonymous clients read this field each time they run.
     */
    protected int type = 0;
    private LinearProgressIndicator progressBar;
    /**
     * Kept in a field so onBackPressed can call onHideCustomView and leave fullscreen before any
     * page navigation.
     */
    private WebChromeClient chromeClient;

    /**
     * Moves page requests onto the looper of the thread that built the activity; getDataFromHtml
     * runs on the WebView bridge thread, so it posts here instead of showing the dialog itself.
     * Message 0 always offers a switch to server type 1, and message 1 steps the WebView back one
     * page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showSwitchServerDialog(1);
                    break;
                case 1:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        webView.removeAllViews();
                    }
                    break;
            }
        }
    };

    /**
     * Preferences are reset in one batch with apply, then cache and file deletion is queued on
     * AppUtils.executor, so the folders may still exist when logout goes on. Google sign-out runs
     * only when the stored server user has login type 7.
     */
    private void clearUserData() {
        SPUtils.edit(this)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_DEVICE, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
        SPUtils.put(this, "ALEXA_TOKEN", "");
        SPUtils.put(this, "ALEXA_LOGIN", false);
        // The deletes run in this order so the "dail" preference is removed only after both
        // folders and the base path are gone.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                CacheUtils.clearCache(WebActivity.this);
                // 清除表盘文件
                FileUtils.deleteFile(getDailFolder());
                // 清除表盘图片文件
                FileUtils.deleteFile(getDailAlbumDir());
                FileUtils.deleteDir(FileUtils.getBasePath(WebActivity.this));
                SPUtils.remove(WebActivity.this, "dail");
            }
        });
        // Read here, before logout calls resetUserInfo, so the login type still belongs to the
        // user being signed out.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            if (serverUserInfo.getLoginType() == 7) {
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId().build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, options);
                // The listener is tied to this activity and only logs; the sign-out result is not
                // checked.
                googleSignInClient.signOut().addOnCompleteListener(this, WebActivity::onGoogleSignOutComplete);
            }
        }
    }

    /**
     * Resolves the "dailAlbum" folder under the current user's Pictures directory, keyed by the
     * user's uid, and calls createDir on it before returning it.
     */
    private File getDailAlbumDir() {
        File file = new File(FileUtils.getUserDir(this, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(file);
        return file;
    }

    /**
     * Same path rule as getDailAlbumDir, but for the "dail" folder.
     */
    private File getDailFolder() {
        File file = new File(FileUtils.getUserDir(this, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(file);
        return file;
    }

    private static void onGoogleSignOutComplete(Task task) {
        LogUtils.log("google sign out success");
    }

    /**
     * clearUserData reads the uid and login type from UserOperationManager, so it has to run
     * before resetUserInfo; after that the Bluetooth holder is released, the login screen opened
     * and this activity finished.
     */
    private void logout() {
        UserOperationManager.get().resetDeviceAdapterData();
        HealthSyncManager.getInstance().reset();
        clearUserData();
        UserOperationManager.get().resetUserInfo();
        BluetoothStateHolder.getInstance().release();
        LoginActivity.startLogin(this);
        finish();
    }

    /**
     * The choice is saved under "server_type" and applied at once to ApiRetrofit.BASE_URL: 0 gives
     * BASE_URL1, 1 gives BASE_URL3, and any other value, such as 2 or -1, gives BASE_URL2.
     */
    private void setServerType(int serverType) {
        SPUtils.put(this.context, "server_type", serverType);
        if (serverType == 0) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        } else if (serverType == 1) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL3;
        } else {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL2;
        }
    }

    /**
     * Only the positive button changes state: it closes the dialog, saves the server type and logs
     * out, so the next login uses the new base URL; cancel only closes the dialog.
     */
    private void showSwitchServerDialog(int serverType) {
        AlertDialogHelper dialog = new AlertDialogHelper(this).build();
        dialog.setContent(getString(StringRes.string_switch_sever));
        dialog.setPositiveButton(getString(StringRes.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setServerType(serverType);
                logout();
            }
        });
        dialog.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both starters leave intent building to FeatureRouter; this activity itself reads only the
     * "type" and "url" extras.
     */
    public static void start(Context context, int type) {
        FeatureRouter.getInstance().openWeb(context, type);
    }

    public static void startWithUrl(Context context, int type, String url) {
        FeatureRouter.getInstance().openWebWithUrl(context, type, url);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_web_view;
    }

    /**
     * No presenter; all logic in this screen lives in the activity.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * Dereferences webView and toolbar, so it relies on initEvents having set webView first. Each
     * type sets the URL and title, then client setup and settings apply to every type. Example:
     * type 2 starts from the help center string, and when the app config carries a non-empty user
     * manual the URL becomes that value plus NumberUtils.getUrlSuffix().
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        if (type == 1) {
            url = getString(StringRes.string_html_privacy_uri);
            setToolbarTitle(getString(StringRes.privacy_policy));
        } else if (type == 0) {
            url = getString(StringRes.string_html_agreement_uri);
            setToolbarTitle(getString(StringRes.service_agreement));
        } else if (type == 2) {
            url = getString(StringRes.string_html_help_center_uri);
            AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
            // A missing config or an empty manual keeps the help center URL from resources.
            String userManual = appConfigData == null ? null : appConfigData.getUserManual();
            if (!TextUtils.isEmpty(userManual)) {
                url = userManual + NumberUtils.getUrlSuffix();
            }
            setToolbarTitle(getString(StringRes.string_user_guide));
        } else if (type == 3) {
            url = getString(StringRes.string_html_feedback_uri);
            setToolbarTitle(getString(StringRes.string_amz_feedback));
        } else if (type == 4) {
            setToolbarTitle(getString(StringRes.string_contact_us));
        } else if (type == 6) {
            // The suffix is passed as a format argument to the resource string, and the same
            // suffix is appended when the config supplies its own health science URL.
            url = getString(StringRes.string_html_health_science_uri, NumberUtils.getUrlSuffix());
            AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
            String healthScience = appConfigData == null ? null : appConfigData.getHealthScience();
            if (!TextUtils.isEmpty(healthScience)) {
                url = healthScience + NumberUtils.getUrlSuffix();
            }
            setToolbarTitle(getString(StringRes.app_help_science));
        } else if (type == 7) {
            url = getString(StringRes.string_html_vip_uri);
            setToolbarTitle(getString(StringRes.app_vip_privacy3));
        } else if (type == 8) {
            url = getString(StringRes.app_child_privacy_url);
            setToolbarTitle(getString(StringRes.app_child_privacy));
        } else if (type == 9) {
            // Type 9 hides the toolbar and paints the WebView black; setupStatusBar and the
            // fullscreen handling pair it with a black status bar and landscape video.
            toolbar.setVisibility(View.GONE);
            webView.setBackgroundColor(Color.BLACK);
        } else if (type == 10) {
            // These extra settings apply only when the passed URL ends in ".pdf", compared in
            // lower case; a null URL skips them.
            if (url != null && url.toLowerCase().endsWith(".pdf")) {
                WebSettings settings = webView.getSettings();
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setAllowFileAccessFromFileURLs(true);
                settings.setAllowUniversalAccessFromFileURLs(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setGeolocationEnabled(true);
                settings.setDomStorageEnabled(true);
            }
        } else if (type == 11) {
            setToolbarTitle(getString(StringRes.app_whatsapp));
        } else {
            setToolbarTitle(getString(StringRes.string_latest_news));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Two custom scheme URLs are stopped before WebView tries to load them: returning
                // true cancels the navigation and the switch goes through the handler. Every other
                // URL falls through to default handling.
                LogUtils.debug(TAG, "shouldOverrideUrlLoading " + request.getUrl().toString());
                String msg = request.getUrl().toString();
                if (msg != null && (msg.equals("appone://changeServer") || msg.equals("apptwo://changeServer"))) {
                    // 切换服务器
                    handler.sendEmptyMessage(0);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.debug(TAG, "onPageStarted " + url);
            }

            // Runs after each finished load. For type 10 a PDF page gets an empty title and other
            // pages their own title, then every img element is wired to $App.openImage. For type 9
            // the script acts only when the host contains one of the listed strings, and polls
            // every 500 ms until the play control is found or its counter runs down from 20 to 0,
            // about 21 ticks or 10.5 seconds; try/catch keeps page errors out of the log.
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                String pageTitle = view.getTitle();
                if (type == 10) {
                    // The url here is the callback's parameter, the page just finished, not the
                    // field.
                    if (url.toLowerCase().endsWith(".pdf")) {
                        setToolbarTitle("");
                    } else {
                        setToolbarTitle(pageTitle);
                    }
                    // 为网页中所有img标签添加点击事件，点击时调用$App.openImage
                    view.evaluateJavascript("var images = document.getElementsByTagName('img');" +
                            "for (var i = 0; i < images.length; i++) {" +
                            "    images[i].addEventListener('click', function() {" +
                            "        var imageUrl = this.src;" +
                            "        $App.openImage(imageUrl);" +
                            "    });" +
                            "}", null);
                } else if (type == 9) {
                    // 允许哔哩哔哩、Youtube视频自动播放
                    view.evaluateJavascript("try{" +
                            "(function(){" +
                            "var hs=['bilibili','youtu'];" +
                            "var fs=false;" +
                            "for(var i=0;i<hs.length;i++){" +
                            "if(location.host.toLowerCase().indexOf(hs[i])>-1){" +
                            "fs=true;" +
                            "break" +
                            "}}" +
                            "if(fs){" +
                            "var tt=20;" +
                            "var tv=null;" +
                            "tv=setInterval(()=>{" +
                            "var bp=document.querySelector('.gsl-poster');" +
                            "var yp=document.querySelector('.ytp-large-play-button');" +
                            "if(bp||yp){" +
                            "clearInterval(tv);" +
                            "if(bp){" +
                            "if(bp.className.indexOf('gsl-hide')==-1){" +
                            "bp.click()" +
                            "}" +
                            "}else if(yp){" +
                            "var yo=document.querySelector('.ytp-cued-thumbnail-overlay');" +
                            "var ym=document.querySelector('.ytp-unmute');" +
                            "if(yo.style&&yo.style.display!='none'){" +
                            "yp.click()" +
                            "}" +
                            "if(ym.style&&ym.style.display!='none'){" +
                            "ym.click();" +
                            "ym.click()" +
                            "}" +
                            "}" +
                            "}else{" +
                            "if(tt<=0){" +
                            "clearInterval(tv)" +
                            "}else{" +
                            "tt--" +
                            "}" +
                            "}" +
                            "},500)" +
                            "}" +
                            "})()" +
                            "}catch(e){}", null);
                }
            }
        });

        // JavaScript and DOM storage are on for every type, not only the PDF case.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 设置支持Flash
        WebSettings webSettings1 = webView.getSettings();
        webSettings1.setPluginState(WebSettings.PluginState.ON);// 设置支持视频播放的插件
        // Lets media start without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Exposes this activity's @JavascriptInterface methods, getDataFromHtml and openImage, to
        // pages under the name "$App"; the img script injected for type 10 calls this exact name.
        webView.addJavascriptInterface(this, "$App");

        // Holds at most one fullscreen view at a time; the customViewShown field on the activity
        // mirrors whether one is on screen.
        chromeClient = new WebChromeClient() {
            private View customView;
            private CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
                // If a fullscreen view is already shown, the new one is answered as hidden at once
                // and the current one stays.
                if (customView != null) {
                    paramCustomViewCallback.onCustomViewHidden();
                    return;
                }
                // Set before the view is added so onBackPressed routes the next back press to
                // onHideCustomView.
                customViewShown = true;
                customView = paramView;
                customView.setVisibility(View.VISIBLE);
                customViewCallback = paramCustomViewCallback;
                webView.setVisibility(View.GONE);
                //重点，设置显示我们要在fullscreen显示的view
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                // Type 9 video goes to sensor landscape; every other type keeps sensor portrait.
                if (type == 9) {
                    // 横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }

            @Override
            public void onHideCustomView() {
                // Nothing to undo when no custom view is shown, which also makes a second call
                // harmless.
                if (customView == null)
                    return;
                customViewShown = false;
                customView.setVisibility(View.GONE);
                // WebView is told the view is gone before it is removed from the decor view.
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                // Exit always locks portrait, type 9 included.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(customView);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                customView = null;
                // Restores the layout flags, then type 9 re-applies the same ImmersionBar setup as
                // setupStatusBar, since fullscreen changed the system bars.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                if (type == 9) {
                    ImmersionBar.with(WebActivity.this)
                            .fitsSystemWindows(false)
                            .statusBarColor(ColorRes.color_black)
                            .statusBarDarkFont(true).autoDarkModeEnable(true)
                            .navigationBarColor(ColorRes.color_dark_navigationbar)
                            .navigationBarDarkIcon(false)
                            .init();
                } else {
                    // Light status and navigation bar icons with a white navigation bar are
                    // restored only on API 26 and up outside dark mode; the navigation bit is
                    // cleared and set again, so it ends set.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppConfig2.isDarkMode) {
                        int flags = getWindow().getDecorView().getSystemUiVisibility();
                        flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                        getWindow().setNavigationBarColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any other value shows it if hidden and animates to
                // the new value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress, true);
                }
            }

            // Any callback still pending is answered with null first so the earlier request is
            // closed before the new one is kept. The picker uses request code 100, which
            // onActivityResult matches; if no activity can handle the intent the callback is
            // cleared and false is returned.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (WebActivity.this.filePathCallback != null) {
                    WebActivity.this.filePathCallback.onReceiveValue(null);
                    WebActivity.this.filePathCallback = null;
                }
                WebActivity.this.filePathCallback = filePathCallback;
                Intent contentSelectionIntent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(contentSelectionIntent, 100);
                    return true;
                } catch (ActivityNotFoundException ignored) {
                    WebActivity.this.filePathCallback = null;
                    LogUtils.error(getClass().getName(), "Cannot Open File Chooser");
                    return false;
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //加载需要显示的网页
        webView.loadUrl(url);
    }

    /**
     * Runs the base setup, then gives type 9 the black status bar and dark navigation bar that fit
     * its black page.
     */
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (type == 9) {
            ImmersionBar.with(WebActivity.this)
                    .fitsSystemWindows(false)
                    .statusBarColor(ColorRes.color_black)
                    .statusBarDarkFont(true).autoDarkModeEnable(true)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false)
                    .init();
        }
    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        url = intent.getStringExtra("url");
        // Must run before initData2, which uses webView and progressBar without null checks.
        webView = findViewById(IdRes.web_view);
        progressBar = findViewById(IdRes.progress_bar);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * Called by page script on the WebView bridge thread. The JSON is mapped to HttpEvent, and
     * only a type of "changeServer" acts, by posting message 0 to the handler. The local type is
     * the event's string and hides the int field.
     */
    @JavascriptInterface
    public void getDataFromHtml(String msg) {

        LogUtils.debug(TAG, "msg = " + msg);
        if (msg != null) {
            HttpEvent httpEvent = new Gson().fromJson(msg, HttpEvent.class);
            if (httpEvent != null) {
                String type = httpEvent.getType();
                if (type != null && type.equals("changeServer")) {
                    // 切换服务器
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * The one pending file chooser callback: set by onShowFileChooser, answered and cleared in
     * onActivityResult or when a new chooser opens.
     */
    public ValueCallback filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 belongs to the chooser; a result with no pending callback is
        // dropped.
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }
            // parseResult may give null when picking is cancelled, and that null is passed on as
            // no selection; the field is then cleared so the callback is answered only once.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Written only by the chrome client's show and hide methods.
     */
    private boolean customViewShown = false;

    /**
     * Back first leaves fullscreen video, then goes back through page history, and only closes the
     * screen when there is no history.
     */
    @Override
    public void onBackPressed() {
        // 全屏播放时先退出全屏
        if (customViewShown) {
            if (chromeClient != null)
                chromeClient.onHideCustomView();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            webView.removeAllViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Toolbar back uses the same history rule but calls finish directly instead of the default
        // back handling.
        if (v.getId() == IdRes.back) {
            if (webView.canGoBack()) {
                webView.goBack();
                webView.removeAllViews();
            } else {
                finish();
            }
        }
    }

    /**
     * When the WebView has history the back key is consumed here and goes back one page; otherwise
     * the key takes its normal path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回按钮的时候，webView可以回退到上一个网页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            webView.removeAllViews();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows imageUrl in the popup built from f_2.a_2. When its c_2 callback fires, a second chain
     * is built with one "save to gallery" item and this activity's lifecycle, and choosing the
     * item fetches the image again through Glide and saves it.
     */
    @JavascriptInterface
    public void openImage(String imageUrl) {
        // The page calls in on the bridge's own thread; the viewer is built on the UI thread.
        runOnUiThread(() -> new f_2.a_2(this.context)
                .i(true)
                .c(null, imageUrl,
                        true,
                        Color.parseColor("#f1f1f1"),
                        -1, 0, false,
                        -1,
                        new SmartGlideImageLoader(DrawableRes2.ic_launcher),
                        new c_2() {
                            @Override
                            public void a(BasePopupView popupView, int position) {
                                new f_2.a_2(WebActivity.this.context)
                                        .h(false)
                                        .g(true)
                                        .e(WebActivity.this.getLifecycle())
                                        .j(false)
                                        .i(false)
                                        .d(h_2.o(WebActivity.this.context, 15f))
                                        .a(null,
                                                new String[]{getString(StringRes.app_save_to_gallery)},
                                                null,
                                                -1,
                                                new d_2() {
                                                    // The list has one item, so the index and text are
                                                    // not checked.
                                                    @Override
                                                    public void a(int i, String text) {
                                                        // The image is fetched again by URL as a bitmap
                                                        // rather than taken from the viewer; the save runs
                                                        // when Glide reports the resource ready.
                                                        Glide.with(WebActivity.this)
                                                                .asBitmap()
                                                                .load(imageUrl)
                                                                .into(new SimpleTarget() {

                                                                    public void saveBitmap(Bitmap bitmap, Transition transition) {
                                                                        Uri imageUri = AppUtils.saveImageToGallery(WebActivity.this.context, bitmap, "Image");
                                                                        // A success toast appears only when
                                                                        // saveImageToGallery returns a Uri; a null result
                                                                        // shows nothing.
                                                                        if (imageUri != null) {
                                                                            AppUtils.showToast(getString(StringRes.save_success));
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onResourceReady(Object resource, Transition transition) {
                                                                        saveBitmap((Bitmap) resource, transition);
                                                                    }
                                                                });
                                                    }
                                                }, LayoutRes.bottom_xpopup_list, LayoutRes.bottom_xpopup_item).H();
                            }
                        }).H());
    }
}
