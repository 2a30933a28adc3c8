/*
 * Loads a URL from the launch intent in an AgentWeb view and checks each page start for two
 * callback URL prefixes. On the first it extracts the authorization code, posts it on the EventBus
 * under a fixed key and closes; on the second it sets an OK or cancelled result from the code
 * parameter and closes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.LogUtils;

import base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import res.IdRes;
import res.LayoutRes;

public class BrowserActivity extends BaseActivity {
    private static final String TAG = "BrowserActivity";

    private RelativeLayout webLayout;
    private String url = "";
    private AgentWeb agentWeb;

    /**
     * Runs at page start, before the callback page has loaded, so the result is taken from the URL
     * alone.
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String curUrl, Bitmap favicon) {

            LogUtils.d(TAG, "url = " + curUrl);

            if (null == curUrl) {
                return;
            }

            if (curUrl.startsWith("https://px1.tuyaus.com/alexa/lwa/callback/afi.do?")) {
                if (curUrl.contains("code")) {
                    // Takes the text between "code=" and "&scope": for ...?code=ab12&scope=x,
                    // codeIndex + 5 skips the five characters of "code=" and the result is ab12.
                    int codeIndex = curUrl.indexOf("code=");
                    int scopeIndex = curUrl.indexOf("&scope");
                    String authCode = curUrl.substring(codeIndex + 5, scopeIndex);

                    EventBus.getDefault().post(new KeyValuePair("alexa_auth_code", authCode));
                    finish();
                }
            } else if (curUrl.startsWith("https://pay-callback.example/?type=0")) {
                // A URL containing code=0 counts as success; any other code finishes with
                // RESULT_CANCELED.
                if (curUrl.contains("code=0")) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        }
    };

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        url = intent.getStringExtra("url");
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_browser;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        readIntent();

        // The web view fills webLayout (-1 is MATCH_PARENT), with webClient attached before url
        // loads; webLayout is set in initEvents, which must run first.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(webClient)
                .createAgentWeb()
                .ready()
                .go(url); // 这里设置需要加载的地址
    }

    @Override
    protected void initEvents() {
        webLayout = findViewById(IdRes.rl_web);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_back) {
            onBackPressed();
        }
    }
}
