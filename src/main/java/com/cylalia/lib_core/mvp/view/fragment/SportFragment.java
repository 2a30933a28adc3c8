/*
 * Hosts a pager whose first page is a CourseFragment and whose second page, a NewSportFragment4,
 * is added only when AppConfig2.isAutoSync is set; the second radio button is hidden otherwise.
 * The RadioGroup and the ViewPager mirror each other: selecting a page checks its button, and
 * checking a button moves the pager. showDiscover and showPlan may be called before the views
 * exist, so they record a pending page that initData applies once the adapter is attached.
 * initViews must run before initData, which uses the pager and buttons found there.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.DiscoverAdapter;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.mvp.view.activity.PlanListActivity;
import com.cylalia.lib_core.tool.AppConfig2;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportFragment extends BaseFragment {

    private RadioGroup discoverRadioGroup;
    private RadioButton discoverRadioButton;
    private RadioButton planRadioButton;
    private ViewPager viewPager;
    private List fragmentList = new ArrayList<>();
    private CourseFragment courseFragment;
    private DiscoverAdapter pagerAdapter;
    private NewSportFragment4 sportFragment4;
    /**
     * Set by showDiscover or showPlan while viewPager is still null, and cleared after initData
     * applies pendingPosition.
     */
    private boolean pendingSelect = false;
    private int pendingPosition = 0;

    public void showDiscover() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        } else {
            pendingSelect = true;
            pendingPosition = 0;
        }
    }

    public void showPlan() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        } else {
            pendingSelect = true;
            pendingPosition = 1;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        discoverRadioGroup = (RadioGroup) rootView.findViewById(IdRes.rg_discover);
        discoverRadioButton = (RadioButton) rootView.findViewById(IdRes.rb_discover);
        planRadioButton = (RadioButton) rootView.findViewById(IdRes.rb_plan);
        viewPager = (ViewPager) rootView.findViewById(IdRes.vp_discover);
        // The plan button is shown only under the same flag that adds the second page in initData.
        planRadioButton.setVisibility(AppConfig2.isAutoSync ?View.VISIBLE: View.GONE);
}

    @Override
    protected void initData() {
        // Two titles are always passed, even when the list holds only one fragment.
        String[] titles = new String[]{getString(StringRes.app_course), getString(StringRes.string_sport)};
        fragmentList.clear();
        // The child fragments are created once and reused, so calling initData again rebuilds the
        // adapter around the same instances.
        if (courseFragment == null) {
            courseFragment = new CourseFragment();
        }
        fragmentList.add(courseFragment);
        if(AppConfig2.isAutoSync) {
            if (sportFragment4 == null) {
                sportFragment4 = new NewSportFragment4();
            }
            fragmentList.add(sportFragment4);
        }
        pagerAdapter = new DiscoverAdapter(getChildFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 1 checks the discover button.
                if (position == 1) {
                    discoverRadioButton.setChecked(false);
                    planRadioButton.setChecked(true);
                } else {
                    discoverRadioButton.setChecked(true);
                    planRadioButton.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        discoverRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_discover moves to page 1.
                if (checkedId == IdRes.rb_discover) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // The pending page is applied after the adapter is set so its index can be selected; the
        // position then resets to 0.
        if (pendingSelect) {
            viewPager.setCurrentItem(pendingPosition);
            pendingSelect = false;
            pendingPosition = 0;
        }
    }

    @Override
    protected void initListeners() { setUserVisibleHint(true); }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.ib_discover_more) {
            PlanListActivity.launch(context);
        }
    }


    @Override
    protected void onUserInvisible() {

    }


    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter backs this fragment.
        return null;
    }
}
