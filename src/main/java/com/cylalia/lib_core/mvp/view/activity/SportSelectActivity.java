/*
 * Lets the user pick a sport by showing SportSelectFragment pages chosen by the intent's type
 * extra. With type 0, the default, the toolbar title is hidden and a view pager shows two
 * fragments, created with 2 and 1 and labelled with the outdoor and indoor run strings. With 3, 4
 * or 5, a single fragment created with that number replaces the content container, and the toolbar
 * shows its title. No presenter is created, so the view callbacks here do nothing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.mvp.view.fragment.SportSelectFragment;

import java.util.ArrayList;
import java.util.List;

import contract2.SportDataPresenter;
import contract2.SportView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportSelectActivity extends BaseBluetoothDataActivity<SportDataPresenter> implements SportView {

    private RelativeLayout sportContentLayout;
    private ViewPager viewPager;

    private int sportType = 0;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_select;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        //滑动
        viewPager = (ViewPager) findViewById(IdRes.sport_viewPager);
        sportContentLayout = findViewById(IdRes.sport_content);

        // This activity is the click listener. With no onClick override in this class, handling
        // falls to the inherited one.
        findViewById(IdRes.back).setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays 0 when the extra is missing, which selects the two-page layout.
            sportType = intent.getIntExtra("type", 0);
        }
        if (sportType == 0) {
            toolbarTitle.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            sportContentLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            //类型列表
            String[] sportTypes = {
                    getString(StringRes.string_outdoor_run),
                    getString(StringRes.string_indoor_run)
            };


            // Fragment order must match sportTypes: page 0 is created with 2 under the outdoor
            // label, and page 1 with 1 under the indoor label.
            Fragment _2_fragment = SportSelectFragment.newInstance(2);
            Fragment _1_fragment = SportSelectFragment.newInstance(1);
            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(_2_fragment);
            fragments.add(_1_fragment);
            SportViewPagerAdapter sportViewPagerAdapter = new SportViewPagerAdapter(getSupportFragmentManager(), sportTypes, fragments);
            viewPager.setAdapter(sportViewPagerAdapter);
            // tabLayout and toolbarTitle are inherited from the base activity.
            tabLayout.setViewPager(viewPager, sportTypes, this, fragments);
        } else {
            toolbarTitle.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            sportContentLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            // Each fragment is tagged with its localized title. Any other non-zero type leaves the
            // container empty, with the toolbar visible and its title unchanged.
            if (sportType == 3) {
                toolbarTitle.setText(getString(StringRes.string_walk));
                Fragment fragment = SportSelectFragment.newInstance(3);
                getSupportFragmentManager().beginTransaction().replace(IdRes.sport_content, fragment, getString(StringRes.string_walk)).commit();
            } else if (sportType == 4) {
                toolbarTitle.setText(getString(StringRes.string_climb));
                Fragment fragment = SportSelectFragment.newInstance(4);
                getSupportFragmentManager().beginTransaction().replace(IdRes.sport_content, fragment, getString(StringRes.string_climb)).commit();
            } else if (sportType == 5) {
                toolbarTitle.setText(getString(StringRes.string_cycling));
                Fragment fragment = SportSelectFragment.newInstance(5);
                getSupportFragmentManager().beginTransaction().replace(IdRes.sport_content, fragment, getString(StringRes.string_cycling)).commit();
            }

        }

    }

    @Override
    protected SportDataPresenter createPresenter() {
        // Returns null. Nothing in this class calls the presenter.
        return null;
    }


    @Override
    public void onSportListLoaded(List sportList) {

    }

    public void showEmpty() {

    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }


    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onAppConfig(AppConfigData appConfigData) {

    }
}
