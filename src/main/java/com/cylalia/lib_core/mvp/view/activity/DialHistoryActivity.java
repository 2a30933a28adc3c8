/*
 * Shows a dial history screen with two fragments in one container, a pay list at index 0 and a
 * free list at index 1, and switches between them. initEvents picks the first list from
 * AppConfig2.isPermissionGranted. With it, the radio group is shown for switching; without it,
 * only a plain title and the free list appear. Every switch goes through showFragment, which
 * records the visible index in currentIndex.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.mvp.view.fragment.DialHistoryFreeFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialHistoryPayFragment;
import com.cylalia.lib_core.tool.AppConfig2;

import presenter.BasePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class DialHistoryActivity extends BaseActivity {
    private AppCompatTextView titleView;
    private RadioGroup radioGroup;

    /**
     * Array positions double as the fragment tags "0" and "1". This is how showFragment finds
     * instances the fragment manager restored after recreation and puts them in place of these
     * fresh ones.
     */
    private final Fragment[] fragments = new Fragment[]{
            new DialHistoryPayFragment(), new DialHistoryFreeFragment()
    };

    /**
     * Index of the fragment now shown. It starts at 0, so the first showFragment(0) call hides and
     * then shows the same fragment in one transaction, leaving it visible.
     */
    private int currentIndex;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialHistoryActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_history;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void setupStatusBar() {
        // The builder is kept in the inherited immersionBar field. Colours follow the dark-mode
        // flag, and fitsSystemWindows keeps the layout below the status bar.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarColor(ColorRes.color_toolbar_bg)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarColor(ColorRes.white)
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvents() {
        radioGroup = findViewById(IdRes.rg_dial);
        titleView = findViewById(IdRes.tv_title);
        findViewById(IdRes.iv_back).setOnClickListener(this);
        if (AppConfig2.isPermissionGranted) {
            radioGroup.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            showFragment(0);
        } else {
            radioGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            showFragment(1);
        }
        // Only tv_my_dial selects the pay list. Any other checked id, including the -1 RadioGroup
        // reports when the check is cleared, selects the free list.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.tv_my_dial){
                    showFragment(0);
                }
                else {
                    showFragment(1);
                }
            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }


    public void showFragment(int index) {
        // Each switch is one transaction. Example: currentIndex 0, showFragment(1) and no fragment
        // tagged "1" yet. The tagged "0" is hidden, fragments[1] is added under tag "1",
        // fragments[0] is hidden again, and fragments[1] is shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragments[i] = restored;
                if (i != index) {
                    ft.hide(restored);
                }
            }
        }
        // The tag lookup keeps a second copy from being added when the manager already holds a
        // fragment under this tag.
        if (!fragments[index].isAdded() && getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) == null) {
            ft.add(IdRes.fl_contain, fragments[index], String.valueOf(index));
        }
        ft.hide(fragments[currentIndex]);
        // commitAllowingStateLoss does not throw after the state is saved, but a switch made then
        // can be lost when the activity is restored.
        ft.show(fragments[index]).commitAllowingStateLoss();
        currentIndex = index;
        onTabSwitched();
    }

    private void onTabSwitched() {
        
    }


    /**
     * iv_back, registered in initEvents, finishes the screen; the two tab ids pick an index
     * directly.
     */
    @Override
    public void onClickView(View v) {
        int id = v.getId();
        if (id == IdRes.tv_my_dial) {
            showFragment(1);
        } else if (id == IdRes.tv_dial_market) {
            showFragment(0);
        } else if (id == IdRes.iv_back) {
            finish();
        }
    }
}
