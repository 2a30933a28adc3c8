/*
 * Shows the store web page inside the fragment and offers back and forward buttons over its
 * history. initData reads the store URL and attaches an AgentWeb view to rl_web. On each page
 * start, the WebViewClient enables each button only when the WebView can move that way, and
 * onClick moves it. The client uses iv_pre and iv_next, so initViews must bind them before
 * initData loads a page.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.LogUtils;

import base.BasePresenter;

import res.IdRes;
import res.LayoutRes;

public class StoreFragment extends BaseFragment {
    private static final String TAG = StoreFragment.class.getSimpleName();
    private ImageView iv_pre;
    private ImageView iv_next;
    private RelativeLayout rl_web;
    private String storeUrl = "";
    private AgentWeb mWebView;
    /**
     * Button state is refreshed at each page start. For example, after going from page A to page
     * B, back becomes enabled; after going back to A, forward becomes enabled and back is disabled
     * if A was first.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            LogUtils.log(TAG,"url = " + s);
            if (view.canGoBack()) {
                iv_pre.setEnabled(true);
            } else {
                iv_pre.setEnabled(false);
            }

            if (view.canGoForward()) {
                iv_next.setEnabled(true);
            } else {
                iv_next.setEnabled(false);
            }
        }
    };

    public StoreFragment () {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_store;
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViews(Bundle bundle) {
        iv_pre = (ImageView) rootView.findViewById(IdRes.iv_pre);
        iv_next = (ImageView) rootView.findViewById(IdRes.iv_next);
        rl_web = (RelativeLayout) rootView.findViewById(IdRes.rl_web);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter; this fragment does its work without one.
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        storeUrl = UserOperationManager.get().getStoreUrl();
        // LayoutParams(-1, -1) is MATCH_PARENT for width and height, so the web view fills rl_web.
        mWebView = AgentWeb.with(this)
                .setAgentWebParent(rl_web, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(storeUrl);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first. Back and forward then act on the WebView held by the
        // AgentWeb built in initData.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_pre) {
            mWebView.getWebCreator().getWebView().goBack();
        } else if (id == IdRes.iv_next) {
            mWebView.getWebCreator().getWebView().goForward();
        }
    }

}
