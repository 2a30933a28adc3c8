/*
 * Shows a HealthIntroduceInfo's HTML content in a WebView and opens a preview when an image in it
 * is tapped. The starter puts the info into a Bundle under "data", and initData2 reads it back,
 * wraps the content in a page skeleton and loads it, after initEvents has found the WebView.
 * ImageClickWebViewClient enables JavaScript and, once the page finishes, injects a script that
 * sends each image tap through the "imagelistener" bridge to ImageListener, which opens
 * PhotoPreviewActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;

public class RichTextActivity extends BaseActivity {

    private WebView webView;
    private HealthIntroduceInfo introduceInfo;

    private void loadIntroduceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                introduceInfo = bundle.getParcelable("data");
            }
        }
    }

    /**
     * Wraps the body fragment as-is in a page whose viewport matches the device width and whose
     * images shrink to at most the screen width while keeping their aspect ratio.
     */
    private String buildHtml(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0," +
                " user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>" + body + "</body></html>";
    }

    /**
     * 跳转到富文本页面
     *
     */
    public static void startRichTextActivity(Context context, HealthIntroduceInfo introduceInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", introduceInfo);
        intent.putExtras(bundle);
        intent.setClass(context, RichTextActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_rich_text;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        loadIntroduceInfo();

        // Without an info object the WebView is left unconfigured and empty.
        if (introduceInfo != null) {
            String body = introduceInfo.getContent();
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setBlockNetworkImage(false);
            settings.setDisplayZoomControls(false);
            String content = buildHtml(body);
            // The markup is loaded straight from the string as UTF-8 HTML with no base URL.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            webView.setWebViewClient(new ImageClickWebViewClient());
            // The injected script hands a tapped image's address to this bridge.
            webView.addJavascriptInterface(new ImageListener(), "imagelistener");
        }
    }


    @Override
    protected void initEvents() {
        webView = (WebView) findViewById(IdRes.wv_rich);
    }

    public class ImageListener {
        /**
         * Only methods carrying this annotation can be called from page script; the name
         * registered in initData2 must match window.imagelistener in the injected script.
         */
        @JavascriptInterface
        public void openImage(String src) {
            PhotoPreviewActivity.startPreview(RichTextActivity.this, src, false);
        }
    }

    public class ImageClickWebViewClient extends WebViewClient {
        /**
         * 注入js函数监听
         */
        private void injectImageClickScript(WebView view) {
            // Assigns an onclick to each img present when the page finished loading; images added
            // later get no handler.
            view.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{ "
                    + "objs[i].onclick=function()  " +
                    "{   "
                    + "window.imagelistener.openImage(this.src);  " +
                    "} " +
                    "}" +
                    "})()");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on before the script is injected, since the injected
            // javascript: URL needs it to run.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            injectImageClickScript(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }
    }
}
