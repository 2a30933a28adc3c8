/*
 * Shows a three-page Alexa introduction in a ViewPager and swaps the title and description text as
 * each page is selected. It leads to AlexaLoginActivity either from the toolbar's right-hand
 * action or from the next button on the last page. initEvents looks up the views and wires the
 * click and page listeners, and initData2 then fills the toolbar and builds the pager adapter from
 * three backdrop drawables, so it needs viewPager already found. Both exits to the login screen
 * finish this activity, while the review link opens AlexaDesActivity and keeps the guide on the
 * back stack.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.AlexaGuideAdapter;
import com.cylalia.lib_core.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import contract2.ShutdownView;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AlexaGuideActivity extends BaseActivity{

    private TextView tvReview;
    private ViewPager viewPager;
    private TextView titleText, desText;
    private Button nextButton;

    /**
     * Holds the three backdrop drawable ids in page order; its size is the page count that
     * onPageSelected and the next button's last-page check against index 2 rely on.
     */
    private List backdrops;

    private AlexaGuideAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alexa_guide;
    }

    @Override
    protected ShutdownView createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_alexa));
        // toolbarRight comes from the base class; it is shown here with the skip label and handled
        // in onClick.
        toolbarRight.setText(StringRes.app_jump);
        toolbarRight.setVisibility(View.VISIBLE);

        backdrops = new ArrayList();
        backdrops.add(DrawableRes2.alexa_backdrop_1);
        backdrops.add(DrawableRes2.alexa_backdrop_2);
        backdrops.add(DrawableRes2.alexa_backdrop_3);
        pagerAdapter = new AlexaGuideAdapter(context, backdrops);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).init();
    }

    @Override
    protected void initEvents() {
        tvReview = findViewById(IdRes.tv_alexa_review);
        viewPager = findViewById(IdRes.vp_alexa);
        titleText = findViewById(IdRes.tv_title);
        desText = findViewById(IdRes.tv_des);
        nextButton = findViewById(IdRes.btn_next);
        toolbarRight.setOnClickListener(this);
        tvReview.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case pairs a page index with its title and description strings; a position
                // outside 0 to 2 leaves the text as it was.
                switch (position) {
                    case 0:
                        titleText.setText(StringRes.app_amz_guide_title);
                        desText.setText(StringRes.app_amz_guide_des);
                        break;
                    case 1:
                        titleText.setText(StringRes.app_amz_guide_title2);
                        desText.setText(StringRes.app_amz_guide_des2);
                        break;
                    case 2:
                        titleText.setText(StringRes.app_amz_guide_title3);
                        desText.setText(StringRes.app_amz_guide_des3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The toolbar's right action skips the rest of the guide: it opens the login screen and
        // finishes this one, so back does not return here.
        if (id == IdRes.toolbar_right) {
            AlexaLoginActivity.start(context);
            finish();

        } else if (id == IdRes.tv_alexa_review) {
            // 跳转到评论证书页面
            AlexaDesActivity.start(context);

        } else if (id == IdRes.btn_next) {
            int index = viewPager.getCurrentItem();
            // Index 2 is the last of the three pages. For example, from page 1 the button moves to
            // page 2, and pressing it again on page 2 opens login and finishes.
            if (index >= 2) {
                AlexaLoginActivity.start(context);
                finish();
            } else {
                viewPager.setCurrentItem(index + 1);
            }
        }
    }
}
