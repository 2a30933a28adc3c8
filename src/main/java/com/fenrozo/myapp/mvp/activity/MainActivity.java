package com.fenrozo.myapp.mvp.activity;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.mvp.view.activity.MainBaseActivity;
import com.cylalia.lib_core.mvp.view.fragment.NewSportFragment2;
import com.cylalia.lib_core.tool.AppUtils;
import com.fenrozo.myapp.mvp.fragment.DeviceFragment;
import com.fenrozo.myapp.mvp.fragment.HealthFragment;
import com.fenrozo.myapp.mvp.fragment.MineFragment;

import res.DrawableRes;
import res.StringRes;

/**
 * Supplies the four bottom tabs. Titles, icons and fragments are each listed in the same order:
 * health, sport, device, mine.
 */
public class MainActivity extends MainBaseActivity {

    @Override
    protected BaseFragment createHealthFragment() {
        return new HealthFragment();
    }

    @Override
    public BaseFragment createDeviceFragment() {
        return new DeviceFragment();
    }

    @Override
    public BaseFragment createSportFragment() {
        return new NewSportFragment2();
    }

    @Override
    public BaseFragment createMineFragment() {
        return new MineFragment();
    }

    @Override
    protected void setTabTitles() {
        // Cleared first so that repeated calls do not duplicate titles. The order must match
        // setTabIcons and ensureFragments.
        mTabTitles.clear();
        mTabTitles.add(getString(StringRes.string_health));
        mTabTitles.add(getString(StringRes.string_sport));
        mTabTitles.add(getString(StringRes.string_device));
        mTabTitles.add(getString(StringRes.string_mine));
    }

    /**
     * 初始化本地图标
     */
    @Override
    protected void setTabIcons() {
        // Cleared first for the same reason as the titles. The icon at each index belongs to the
        // title at that index.
        mDownStyleImage.clear();
        mDownStyleImage.add(DrawableRes.st_tab_health);
        mDownStyleImage.add(DrawableRes.st_tab_sport);
        mDownStyleImage.add(DrawableRes.st_tab_device);
        mDownStyleImage.add(DrawableRes.st_tab_mine);
    }

    /**
     * statusBar
     */
    @Override
    protected void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.o0(false).T(false).u0();
        immersionBar.J();
        AppUtils.initStatusBar(this);
    }

    @Override
    protected void ensureFragments() {
        // A fragment is created only when its field is null and added only when numberImage lacks
        // it. Repeated calls keep existing instances, add no duplicates and preserve the tab
        // order.
        if (!numberImage.contains(installText)) {
            if (installText == null) {
                installText = createHealthFragment();
            }
            numberImage.add(installText);
        }
        if (!numberImage.contains(showLayout)) {
            if (showLayout == null) {
                showLayout = createSportFragment();
            }
            numberImage.add(showLayout);
        }
        if (!numberImage.contains(selectVideoText)) {
            if (selectVideoText == null) {
                selectVideoText = createDeviceFragment();
            }
            numberImage.add(selectVideoText);
        }
        if (!numberImage.contains(backgroundImage)) {
            if (backgroundImage == null) {
                backgroundImage = createMineFragment();
            }
            numberImage.add(backgroundImage);
        }
    }
}
