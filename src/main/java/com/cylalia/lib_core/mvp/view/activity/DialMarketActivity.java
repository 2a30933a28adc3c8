/*
 * Runs the dial market shell: a ViewPager2 holding the market page and, when the device and
 * permission allow, a VIP page, with two tab labels kept in step with the pager. The visible
 * toolbar follows the same choice: the normal one with tabs when there are two pages, the VIP one
 * otherwise. Tab taps set the pager and the page callback sets the tabs, so both paths end in
 * updateTabs. A one-shot AppConfig2.openDialVipTab flag or an isSelectVip intent extra opens the
 * VIP page directly.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.DialMarketViewPagerAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;

import java.util.ArrayList;
import java.util.List;

import contract2.WatchFaceSettingsView;

import app.account.BluetoothStateHolder;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class DialMarketActivity extends BaseActivity {

    private RelativeLayout normalToolbar;
    private RelativeLayout vipToolbar;
    private View backView;
    private View vipBackView;
    private ImageButton moreButton;
    private ImageButton vipMoreButton;
    private ViewPager2 viewPager;
    private TextView dialTab;
    private TextView vipTab;
    private TextView ticketView;
    private DialMarketViewPagerAdapter pagerAdapter;
    /**
     * Static, so the face set by startWithData is held outside any instance and stays until it is
     * replaced.
     */
    public static WatchFaceData selectedData;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialMarketActivity.class));
    }

    /**
     * The face goes into the static field rather than the intent; only isSelectVip travels as an
     * extra.
     */
    public static void startWithData(Context context, boolean isSelectVip, WatchFaceData watchFaceData) {
        selectedData = watchFaceData;
        context.startActivity(new Intent(context, DialMarketActivity.class).putExtra("isSelectVip", isSelectVip));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_market_new;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        // Both branches pin the toolbar under the status bar with titleBar. Only dark mode sets a
        // status bar colour (black); light mode sets dark status icons instead.
        if (AppConfig2.isDarkMode) {
            immersionBar.titleBar(toolbar)
                    .statusBarColor(ColorRes.black)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.titleBar(toolbar)
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        normalToolbar = findViewById(IdRes.rl_toolbar2);
        vipToolbar = findViewById(IdRes.rl_toolbar3);
        backView = findViewById(IdRes.ib_back2);
        vipBackView = findViewById(IdRes.ib_back3);
        moreButton = findViewById(IdRes.ib_more2);
        vipMoreButton = findViewById(IdRes.ib_more3);
        ticketView = findViewById(IdRes.ib_ticket);
        dialTab = findViewById(IdRes.tv_tag_dial);
        vipTab = findViewById(IdRes.tv_tag_vip);
        viewPager = findViewById(IdRes.vp2_contain);
        backView.setOnClickListener(this);
        vipBackView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        vipMoreButton.setOnClickListener(this);
        dialTab.setOnClickListener(this);
        vipTab.setOnClickListener(this);
        ticketView.setOnClickListener(this);
        // The dial tab is marked first; a page change or the VIP flag below can move the
        // selection.
        updateTabs(0);
        // The ticket button shows only with permission. Watch type 8 hides it together with both
        // "more" buttons.
        ticketView.setVisibility(AppConfig2.isPermissionGranted ? View.VISIBLE : View.GONE);
        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
            moreButton.setVisibility(View.GONE);
            vipMoreButton.setVisibility(View.GONE);
            ticketView.setVisibility(View.GONE);
        }
        pagerAdapter = new DialMarketViewPagerAdapter(this);
        List pages = new ArrayList();
        // Without device adapter data the screen closes at once, before the pager gets an adapter.
        if (UserOperationManager.get().getDeviceAdapterData() == null) {
            finish();
            return;
        }
        boolean isAppWatchFaceNonFree = UserOperationManager.get().getDeviceAdapterData().isAppWatchFaceNonFree();
        boolean isAppWatchFaceMember = UserOperationManager.get().getDeviceAdapterData().isAppWatchFaceMember();
        // Two pages need permission plus both the non-free and the member flags. If any of them is
        // false there is only the market page, and the tabbed toolbar is hidden.
        if (AppConfig2.isPermissionGranted && isAppWatchFaceNonFree && isAppWatchFaceMember) {
            vipToolbar.setVisibility(View.GONE);
            normalToolbar.setVisibility(View.VISIBLE);
            pages.add(FeatureRouter.getInstance().createDialMarketFragment());
            pages.add(FeatureRouter.getInstance().createDialVipFragment());
        } else {
            pages.add(FeatureRouter.getInstance().createDialMarketFragment());
            vipToolbar.setVisibility(View.VISIBLE);
            normalToolbar.setVisibility(View.GONE);
        }
        pagerAdapter.setPages(pages);
        // A limit of 2 keeps both pages alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab labels in step after a swipe as well as after any setCurrentItem
                // call.
                updateTabs(position);
            }
        });
        if (AppConfig2.openDialVipTab) {
            // The flag is cleared before use, so one setting opens the VIP tab only once.
            AppConfig2.openDialVipTab = false;
            updateTabs(1);
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected WatchFaceSettingsView createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Each toolbar has its own back and more buttons, so both ids are matched; "more" opens
        // the dial history screen.
        if (id == IdRes.ib_back2 || id == IdRes.ib_back3) {
            finish();
        } else if (id == IdRes.ib_more2 || id == IdRes.ib_more3) {
            DialHistoryActivity.start(context);
        } else if (id == IdRes.tv_tag_dial) {
            updateTabs(0);
            viewPager.setCurrentItem(0);
        } else if (id == IdRes.tv_tag_vip) {
            updateTabs(1);
            viewPager.setCurrentItem(1);
        } else if (id == IdRes.ib_ticket) {
            TicketActivity.start(context);
        }
    }

    private void updateTabs(int currentIndex) {
        dialTab.setSelected(currentIndex == 0);
        vipTab.setSelected(currentIndex == 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reaches onNewIntent with isSelectVip jumps to page 1 without animation,
        // and the page callback then updates the tabs. Without the extra the current page is kept.
        if (intent.getBooleanExtra("isSelectVip", false)) {
            viewPager.setCurrentItem(1, false);
        }
    }
}
