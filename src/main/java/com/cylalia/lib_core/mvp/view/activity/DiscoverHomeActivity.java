/*
 * Shows the discover section as two linked pagers: a ViewPager2 strip of tab indicators above a
 * ViewPager of content fragments. The tab list comes from the launching Intent, along with a type
 * and an id that pick the tab to open first. initData2 reads those extras and builds one fragment
 * per tab through FeatureRouter, chosen by tab type and style. It then ties the two pagers so that
 * a selection in either one moves the other. The DiscoverView callbacks have empty bodies, so
 * presenter results do not change this screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.DiscoverIndAdapter;
import com.cylalia.lib_core.adapter.DiscoverViewPagerAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

/**
 * 发现首页
 */
public class DiscoverHomeActivity extends BaseBluetoothDataActivity<CourseActionApi> implements DiscoverView {
    private ImageButton backButton;
    private ViewPager2 indPager;
    private ViewPager containerPager;

    /**
     * Content fragments in tab order. They are filled once in initData2 and handed to
     * DiscoverViewPagerAdapter, so the list must be complete before that adapter is built.
     */
    private final ArrayList fragments = new ArrayList<>();
    /**
     * Index of the tab to open. It starts as a position in the tab list and is later shifted into
     * the pagers' position range.
     */
    private int currentIndex = 0;

    private int tabType;     // 打开的tab类型
    private int tabUnionId;  // 打开的tab关联id

    /**
     * Raw list from the "tab" extra, whose elements are cast to DiscoverTab when the fragments are
     * built. It can be null when extras exist but hold no "tab" list.
     */
    private List tabs;
    private DiscoverIndAdapter indAdapter;

    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_discover_home;
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Builds a fresh ImmersionBar on the inherited field after the base setup, so these
        // settings are the ones applied by init(): dark status bar text, the color_write
        // navigation bar color and dark navigation icons.
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backButton = findViewById(IdRes.ib_back);
        backButton.setOnClickListener(this);

        indPager = findViewById(IdRes.vp_ind);
        containerPager = findViewById(IdRes.vp_container);
    }

    /**
     * Fills tabType, tabUnionId and tabs from the launching Intent. Both ints default to 0 when
     * absent, and tabs falls back to an empty list when there is no Intent or no extras.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // 要展示的tab类型
            tabType = intent.getIntExtra("type", 0);
            // 要展示的tab关联的id
            tabUnionId = intent.getIntExtra("id", 0);
            // 首页的tabs列表
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getParcelableArrayList returns null when the key is missing, which is why the
                // fragment loop checks tabs for null.
                tabs = extras.getParcelableArrayList("tab");
            } else {
                tabs = new ArrayList();
            }
        } else {
            tabs = new ArrayList();
        }
    }

    /**
     * Page transform for the indicator strip, where position 0 is the centred page and ±1 are its
     * neighbours. Scale is 1 - 0.3·|position|, so a neighbour shrinks to 0.7. Its translationX is
     * -width·position/1.5, so a 300 px page at position 1 moves 200 px left. The tv_name label
     * fades with alpha 1 - |position|, reaching 0 at ±1, so every indicator page must contain that
     * view.
     */
    private static void transformPage(View page, float position) {
        float s = 1 - Math.abs(position) * 0.3f;
        page.setScaleX(s);
        page.setScaleY(s);
        page.setTranslationX(-page.getWidth() * position / 1.5f);

        View nameView = page.findViewById(IdRes.tv_name);
        float alpha = 1 - Math.abs(position);
        nameView.setAlpha(alpha);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        readIntentExtras();
        indAdapter = new DiscoverIndAdapter(context, tabs);
        indPager.setAdapter(indAdapter);
        // Keeps three pages on each side of the current one attached, so neighbouring pages exist
        // to be scaled and faded.
        indPager.setOffscreenPageLimit(3);
        indPager.setPageTransformer((page, position) -> {
            transformPage(page, position);
        });

        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                DiscoverTab discoverTab = (DiscoverTab) tabs.get(i);
                LogUtils.log("hq", discoverTab.toString());
                // A tab matches only if both type and union id agree. With duplicate matches the
                // last one wins; with no match currentIndex stays 0.
                if(discoverTab.getType() == tabType && discoverTab.getTypeUnionId() == tabUnionId){
                    this.currentIndex = i;
                }
                // Tab type picks the fragment. Type 1 gives meditation when style type is 1 and
                // noise otherwise, 2 gives breath, 3 and 4 share the exercise-plan fragment, and 5
                // gives the action fragment without type or id. Any other type adds no fragment.
                switch (discoverTab.getType()){
                    case 1:
                        if(discoverTab.getStyleType() == 1){
                            fragments.add(FeatureRouter.getInstance().createMeditationFragment(discoverTab.getType(),discoverTab.getTypeUnionId()));
                        }else{
                            fragments.add(FeatureRouter.getInstance().createNoiseFragment(discoverTab.getType(),discoverTab.getTypeUnionId()));
                        }
                        break;
                    case 2:
                        fragments.add(FeatureRouter.getInstance().createBreathFragment(discoverTab.getType(),discoverTab.getTypeUnionId()));
                        break;
                    case 3:
                    case 4:
                        fragments.add(FeatureRouter.getInstance().createExercisePlanFragment(discoverTab.getType(),discoverTab.getTypeUnionId()));
                        break;
                    case 5:
                        fragments.add(FeatureRouter.getInstance().createActionFragment());
                        break;
                }
            }
        }
        DiscoverViewPagerAdapter vpAdapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), fragments);
        containerPager.setAdapter(vpAdapter);
        // Indicator selection drives the content pager. The listener set further down does the
        // reverse, so the two stay on the same position.
        indPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                containerPager.setCurrentItem(position);
            }
        });
        // Shifts the start index by 500 whole rounds of the fragment count, so the position modulo
        // the count still equals the chosen tab. For example, 4 fragments and chosen index 2 give
        // 2002, and 2002 mod 4 = 2.
        this.currentIndex = fragments.size() * 500 + this.currentIndex;
        indPager.setCurrentItem(this.currentIndex);

        containerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The content pager receives the same shifted index directly.
        containerPager.setCurrentItem(currentIndex);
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
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the back button is handled here; it closes the screen, and every click also goes to
        // the base handler first.
        if(id == IdRes.ib_back){
            finish();
        }
    }

    /**
     * These DiscoverView callbacks have empty bodies, so any result delivered to them leaves the
     * screen unchanged.
     */
    @Override
    public void onActionList(ActionList actions2) {

    }

    @Override
    public void onActionListFailed() {

    }

    @Override
    public void onWarmUpDetailFailed() {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail detail) {

    }

    @Override
    public void onBreathInfo(DiscoverBreathInfo breathInfos) {

    }

    @Override
    public void onBreathInfoFailed() {

    }

    @Override
    public void onCourseData(CourseData courseData) {

    }

    @Override
    public void onCourseList(List data) {

    }

    @Override
    public void onCourseListFailed() {

    }

    @Override
    public void onPlanDetail(PlanDetail planDetail) {

    }

    @Override
    public void onPlanDetailFailed() {

    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onHealthIntroduceFailed() {

    }

    @Override
    public void onHealthIntroduce(HealthIntroduceInfo introduce) {

    }

    @Override
    public void onAreaList(ArrayList area) {

    }

    @Override
    public void onSleepMusicInfo(SleepMusicInfo sleepMusic) {

    }

    @Override
    public void onDiscoverResponse(DiscoverResponse data) {

    }

    @Override
    public void onDiscoverIndex(DiscoverIndex home) {

    }

    @Override
    public void onSleepMusicFailed() {

    }

    @Override
    public void onDiscoverResponseFailed() {

    }

    @Override
    public void onDiscoverIndexFailed() {

    }
}
