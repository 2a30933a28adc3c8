/*
 * Supplies the main screen's four tabs (health, sport, device and mine) to MainBaseActivity by
 * overriding its factory and builder hooks. The create methods return new fragments,
 * buildFragmentList calls them only when the inherited fields are still null and then adds the
 * results to fragmentList, and buildTabTitles and buildTabIcons fill the inherited title and icon
 * lists. The three lists line up by index, so position 1 is sport in the titles, the icons and the
 * fragments alike.
 */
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
        // The sport tab uses a fragment class from lib_core directly rather than one from this
        // app's fragment package.
        return new NewSportFragment2();
    }

    @Override
    public BaseFragment createMineFragment() {
        return new MineFragment();
    }

    @Override
    protected void buildTabTitles() {
        // Cleared first so that repeated calls do not duplicate titles. The order must match
        // buildTabIcons and buildFragmentList.
        tabTitles.clear();
        tabTitles.add(getString(StringRes.string_health));
        tabTitles.add(getString(StringRes.string_sport));
        tabTitles.add(getString(StringRes.string_device));
        tabTitles.add(getString(StringRes.string_mine));
    }

    /**
     * 初始化本地图标
     */
    @Override
    protected void buildTabIcons() {
        // Index order health, sport, device, mine matches buildTabTitles, so each icon sits at the
        // same position as its title.
        tabIcons.clear();
        tabIcons.add(DrawableRes.st_tab_health);
        tabIcons.add(DrawableRes.st_tab_sport);
        tabIcons.add(DrawableRes.st_tab_device);
        tabIcons.add(DrawableRes.st_tab_mine);
    }

    /**
     * statusBar
     */
    @Override
    protected void setupStatusBar() {
        // The configured instance is kept in the inherited immersionBar field. It asks for light
        // status and navigation icons over a transparent status bar, and init applies these before
        // AppUtils.initStatusBar is called.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false).navigationBarDarkIcon(false).transparentStatusBar();
        immersionBar.init();
        AppUtils.initStatusBar(this);
    }

    @Override
    protected void buildFragmentList() {
        // A fragment is created only when its field is null and added only when fragmentList lacks
        // it. Repeated calls keep existing instances, add no duplicates and preserve the tab
        // order.
        if (!fragmentList.contains(healthFragment)) {
            // On a first call the field is null and the list has no entry for it, so this branch
            // creates the fragment through the factory method.
            if (healthFragment == null) {
                healthFragment = createHealthFragment();
            }
            fragmentList.add(healthFragment);
        }
        if (!fragmentList.contains(sportFragment)) {
            if (sportFragment == null) {
                sportFragment = createSportFragment();
            }
            fragmentList.add(sportFragment);
        }
        if (!fragmentList.contains(deviceFragment)) {
            if (deviceFragment == null) {
                deviceFragment = createDeviceFragment();
            }
            fragmentList.add(deviceFragment);
        }
        if (!fragmentList.contains(mineFragment)) {
            if (mineFragment == null) {
                mineFragment = createMineFragment();
            }
            fragmentList.add(mineFragment);
        }
    }
}
