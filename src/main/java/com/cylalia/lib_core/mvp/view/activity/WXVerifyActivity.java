/*
 * Lists WeChat verification methods in a RecyclerView. The adapter reports the chosen row index to
 * onVerifyChoice, which first checks that a WeChat id and token are stored. It then opens the code
 * screen for row 0 or the slider screen for row 1.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.WXVerifyAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.SPUtils;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 微信认证
 */
public class WXVerifyActivity extends BaseActivity {

    private RecyclerView listView;
    private WXVerifyAdapter adapter = new WXVerifyAdapter();

    /**
     * The id is checked before the token, so with both missing only the first tip is shown;
     * indexes other than 0 and 1 do nothing.
     */
    private void onVerifyChoice(int index) {
        // Missing keys read as "", which TextUtils.isEmpty treats the same as an unset value.
        String id = (String) SPUtils.get(context, SPUtils.keyWxId, "");
        String token = (String) SPUtils.get(context, SPUtils.keyWxToken, "");
        if (TextUtils.isEmpty(id)) {
            showToast(getString(StringRes.app_wx_tip1));
            return;
        }
        if (TextUtils.isEmpty(token)) {
            showToast(getString(StringRes.app_wx_tip2));
            return;
        }
        if (index == 0) {
            WXVerifyCodeActivity.startWXVerifyCode(context);
        } else if (index == 1) {
            WXVerifySliderActivity.startVerification(context);
        }
    }


    public static void startWXVerify(Context context) {
        Intent i = new Intent(context, WXVerifyActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_wx_verify_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_wx_verify));
        listView = findViewById(IdRes.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // Connects row taps to the stored-credential check above.
        adapter.setListener(index -> onVerifyChoice(index));
    }
}
