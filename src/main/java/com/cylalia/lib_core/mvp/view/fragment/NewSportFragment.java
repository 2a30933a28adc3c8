/*
 * Builds a four-page sport screen. A ViewPager holds SportAllDataFragment pages for run, walk,
 * cycling and climb, and a TabLayout shows a custom icon-and-title tab for each page. initData
 * uses the viewPager and tabLayout looked up in initViews, so initViews has to run first. The tabs
 * and pages are not joined with setupWithViewPager: two listeners keep them in step by hand, so
 * tab taps move the pager and page swipes move the tab strip. The remaining SportView and callback
 * methods are empty, and no presenter is created.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import callback.ActivityCallback;

import com.google.android.material.tabs.TabLayout;
import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;

import java.util.ArrayList;
import java.util.List;

import contract2.SportDataPresenter;
import contract2.SportView;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class NewSportFragment extends BaseBluetoothDataFragment<SportDataPresenter> implements SportView, ActivityCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages in tab order: index i here must line up with tabText[i] and with the icon chosen for
     * tab i in initData.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_new_fragment;
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // No presenter is made, and nothing in this class calls one.
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewPager = rootView.findViewById(IdRes.sport_viewPager);
        tabLayout = rootView.findViewById(IdRes.sport_slidingTabLayout);
        rootView.findViewById(IdRes.ib_sport_more).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final String[] tabText = {getString(StringRes.string_run), getString(StringRes.string_walk), getString(StringRes.string_cycling), getString(StringRes.string_climb)};
        // The codes 0, 3, 5, 4 follow the title order run, walk, cycling, climb, so the third page
        // (index 2) is built with 5 and sits under tabText[2], the cycling title.
        fragments.add(SportAllDataFragment.newInstance(0));
        fragments.add(SportAllDataFragment.newInstance(3));
        fragments.add(SportAllDataFragment.newInstance(5));
        fragments.add(SportAllDataFragment.newInstance(4));

        SportViewPagerAdapter sportViewPagerAdapter = new SportViewPagerAdapter(
                getChildFragmentManager(),tabText,fragments);
        // The bound 4 matches the lengths of tabText and fragments, so adding a sport means
        // growing all three together and adding an icon branch below.
        for (int i = 0; i < 4; i++) {
            String tabTitle = tabText[i];
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(context).inflate(LayoutRes.layout_sport_tab, null);
            ImageView logo = view.findViewById(IdRes.iv_logo);
            TextView textView = view.findViewById(IdRes.tv_sport_type);
            // Icons are picked by position, and every index past 2 gets the climb icon.
            if (i == 0) {
                logo.setImageResource(DrawableRes.sp_sport_run);
            }else if (i == 1) {
                logo.setImageResource(DrawableRes.sp_sport_walk);
            }else if (i == 2) {
                logo.setImageResource(DrawableRes.sp_sport_cycle);
            }else {
                logo.setImageResource(DrawableRes.sp_sport_climb);
            }
            textView.setText(tabTitle);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        viewPager.setAdapter(sportViewPagerAdapter);

        // Tab taps drive the pager; tab position equals page index because both were added in the
        // same order.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The page listener below only scrolls the tab strip, so after a swipe the
                // TabLayout's own selected tab can lag behind the page. Tapping that tab then
                // arrives as a reselection, so this branch must move the pager too.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator and the highlighted tab with no offset. This does not
                // dispatch onTabSelected, so the two listeners don't call each other back.
                tabLayout.setScrollPosition(position,0,true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        view.getId();

    }


    public void onStateChanged(int type) {

    }


    @Override
    public void onAppConfig(AppConfigData data) {

    }

    @Override
    public void onHistoryListLoaded(List<SportDetailData> detailList) {

    }

    public void onTypeChanged(int type) {

    }

    @Override
    protected void onUserInvisible() {

    }

    protected void onAttachHook() {

    }

}
