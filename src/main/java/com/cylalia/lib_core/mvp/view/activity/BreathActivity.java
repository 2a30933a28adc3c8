/*
 * Shows a breathing session's title, intro and notice taken from a DiscoverBreathInfo passed in
 * the extras under "data". The next button opens BreathSetActivity for free sessions or VIP users,
 * and otherwise shows a VIP dialog whose button opens the membership page through FeatureRouter.
 * Launching also goes through FeatureRouter rather than a direct intent. initData2 fills views
 * that initEvents looks up, so initEvents must run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverBreathDes;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.widgets.VipDialogBuilder;

import presenter.BasePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 冥想呼吸详情页
 */
public class BreathActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private TextView desView;
    private TextView tipView;
    private Button   nextButton;

    /**
     * Stays null when there are no extras or no "data" entry; the texts then stay as laid out and
     * the next button does nothing.
     */
    protected DiscoverBreathInfo info;
    private VipDialogBuilder vipDialog;

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                info = bundle.getParcelable("data");
            }
        }
    }

    /**
     * Delegates the launch to FeatureRouter, which must store the info under "data" for
     * initIntentData to find it.
     */
    public static void start(Context context, DiscoverBreathInfo info) {
        FeatureRouter.getInstance().openBreathDetail(context, info);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_breath;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        initIntentData();

        if (info != null) {
            titleView.setText(info.getTitle());
            DiscoverBreathDes des = info.getDetail();
            // A session without a detail object still shows its title; intro and notice are left
            // untouched.
            if (des != null) {
                desView.setText(des.getIntro());
                tipView.setText(des.getNotice());
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backButton = findViewById(IdRes.ib_back);
        titleView = findViewById(IdRes.tv_title);
        desView = findViewById(IdRes.tv_des);
        tipView = findViewById(IdRes.tv_tip);
        nextButton = findViewById(IdRes.btn_next);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.ib_back) {
            finish();
        } else if (id == IdRes.btn_next) {
            if (info != null) {
                // Free sessions and VIP users go straight to BreathSetActivity.start. Everyone else
                // gets the VIP dialog.
                if (info.isFree()) {// 免费
                    BreathSetActivity.start(context, info);
                } else {// 非免费，判断
                    if (UserOperationManager.get().isVip()) {
                        BreathSetActivity.start(context, info);
                    } else {
                        showVipDialog();
                    }
                }
            }
        }
    }

    /**
     * The dialog and its listener are set up once, on first use, and the same dialog is shown
     * again on every later call.
     */
    public void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialogBuilder(this).build();
            vipDialog.setTitle(getString(StringRes.app_vip_breath_des));
            vipDialog.setVipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Other ids reaching this listener are ignored; the dialog is dismissed before
                    // the membership page opens.
                    if (id == IdRes.btn_vip) {
                        vipDialog.dismiss();
                        FeatureRouter.getInstance().openVipMember(context);
                    }
                }
            });
        }
        vipDialog.show();
    }
}
