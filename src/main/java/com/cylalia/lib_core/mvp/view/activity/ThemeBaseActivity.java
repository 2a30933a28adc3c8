/*
 * Base class for the theme screens: it creates a ThemePresenter and implements every ThemeListView
 * callback as a no-op, with a layout id of 0. Subclasses therefore override only the callbacks and
 * setup steps they use.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.mvp.presenter.ThemePresenter;

import contract2.ThemeMinePresenter;
import contract2.ThemeListView;

/**
 * 主题
 */
public class ThemeBaseActivity extends BaseActivity<ThemeMinePresenter> implements ThemeListView {

    @Override
    public void onThemeListLoaded(ThemeMineData data) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 as a placeholder, so every subclass that is shown must override this with a
        // real layout.
        return 0;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onThemeDataFailed() {

    }

    @Override
    public void onThemeListFailed() {

    }

    @Override
    protected ThemeMinePresenter createPresenter() {
        // Subclasses share this presenter; ThemeActivity calls loadThemeMineDetail on it.
        return new ThemePresenter(this);
    }

    @Override
    public void onThemeDataLoaded(ThemeData data) {

    }
}
