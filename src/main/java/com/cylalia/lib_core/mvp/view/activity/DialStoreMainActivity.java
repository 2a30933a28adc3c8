/*
 * Hosts two tab fragments in one container, the dial market at index 0 and the user's dials at
 * index 1, and switches between them by hiding and showing so each keeps its view and state. Taps
 * on the two tab labels call switchTab, and the back icon finishes the activity. Each fragment is
 * tagged with its array index, so after the FragmentManager restores fragments, the restored
 * instances replace the freshly built ones in tabFragments before any show or hide.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.view.fragment.DialMarket2Fragment;
import com.cylalia.lib_core.mvp.view.fragment.DialMineFragment;
import com.cylalia.lib_core.tool.AppConfig2;

import presenter.BasePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class DialStoreMainActivity extends BaseActivity {

    private TextView myDialTab;
    private TextView marketTab;
    /**
     * Both fragments are created once per activity instance, and their array index is used as
     * their fragment tag. Fragments restored under those tags take the place of the new ones.
     */
    private final Fragment[] tabFragments = new Fragment[]{
            new DialMarket2Fragment(),
            new DialMineFragment()
    };
    /**
     * Index of the shown tab; starting at 0 matches the switchTab(0) call made in initEvents.
     */
    private int currentTab;
    public static void launch(Context context) {
        Intent intent = new Intent(context, DialStoreMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * No presenter; the screen only hosts fragments.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_store_main;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    public void setupStatusBar() {
        // Status bar and navigation bar styling follow AppConfig2.isDarkMode.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarColor(ColorRes.black).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        myDialTab = findViewById(IdRes.tv_my_dial);
        marketTab = findViewById(IdRes.tv_dial_market);
        myDialTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        findViewById(IdRes.iv_back).setOnClickListener(this);
        switchTab(0);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Example switchTab(1) from tab 0: restored fragments take their slots and all but tab 1 are
     * hidden, tab 1 is added under tag "1" when not yet present, tab 0 is hidden, and tab 1 is
     * shown. commitAllowingStateLoss keeps the switch from throwing when state has already been
     * saved.
     */
    public void switchTab(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                tabFragments[i] = restored;
                if (i != position) {
                    fragmentTransaction.hide(restored);
                }
            }
        }
        // Both checks keep a fragment from being added twice, whether it is the array instance or
        // one restored under the same tag.
        if (!tabFragments[position].isAdded() && getSupportFragmentManager().findFragmentByTag(String.valueOf(position)) == null) {
            fragmentTransaction.add(IdRes.fl_contain, tabFragments[position], String.valueOf(position));
        }
        // On the first call currentTab equals position, so the same fragment is hidden and then
        // shown in one transaction and ends up visible.
        fragmentTransaction.hide(tabFragments[currentTab]);
        fragmentTransaction.show(tabFragments[position]).commitAllowingStateLoss();
        currentTab = position;
        updateTabSelection();
    }

    /**
     * Index 0 highlights the market label and index 1 the "my dial" label.
     */
    private void updateTabSelection() {
        marketTab.setSelected(currentTab == 0);
        myDialTab.setSelected(currentTab == 1);
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        if (id == IdRes.tv_my_dial) {
            switchTab(1);
        } else if (id == IdRes.tv_dial_market) {
            switchTab(0);
        } else if (id == IdRes.iv_back) {
            finish();
        }
    }
}
