/*
 * Shows the detail of one past training plan. The plan id comes from the launching intent, the
 * presenter is asked for that plan, and showPlanDetail fills a header, a horizontal strip of days
 * and a vertical list of the selected day's items. dayList and contentList are handed to the
 * adapters once, so they are cleared and refilled in place and the adapters notified, never
 * reassigned. initData2 uses views bound in initEvents, so initEvents has to have run first.
 * Loading the plan selects the first day; tapping a day shows that day.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.HistoryPlanItemAdapter;
import com.cylalia.lib_core.adapter.PlanDayAdapter3;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

public class PlanHistoryInfoActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {

    private ImageButton backIcon;
    private ImageView headImage;
    private TextView titleView;
    private TextView descView;
    private RecyclerView weekRecycler;
    private RecyclerView planItemRecycler;
    private RelativeLayout emptyLayout;
    private ImageView noDataImage;
    private TextView emptyDescView;

    private int planId;
    private HistoryPlanItemAdapter itemAdapter;
    private PlanDayAdapter3 dayAdapter;

    private List<PlanInfo> dayList;
    private List contentList;

    /**
     * Falls back to 1 when the "id" extra is absent. planId stays 0 only when there is no intent
     * at all.
     */
    private void readIntentId() {
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getIntExtra("id", 1);
        }
    }

    /**
     * The "id" key here must match the key read in readIntentId, or the screen loads plan 1.
     */
    public static void launch(Context context, int planId) {
        Intent intent = new Intent();
        intent.putExtra("id", planId);
        intent.setClass(context, PlanHistoryInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_history_info;
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    /**
     * The click listener reads contentList and itemAdapter only when a day is tapped, so assigning
     * them below is enough. The query is sent last because showPlanDetail notifies both adapters,
     * which must already exist.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        readIntentId();
        dayList = new ArrayList<>();
        weekRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dayAdapter = new PlanDayAdapter3(context, dayList);
        weekRecycler.setAdapter(dayAdapter);
        dayAdapter.setOnItemClickListener(new PlanDayAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The highlight is moved first and the whole strip redrawn, so the old and new day
                // cells both refresh.
                dayAdapter.setSelectedPosition(position);
                dayAdapter.notifyDataSetChanged();
                // position comes from the adapter, so it is expected to index into dayList.
                if (dayList != null && dayList.size() > 0) {
                    PlanInfo info = dayList.get(position);
                    // The off-day flag is a string, and only the exact value "true" counts as a
                    // rest day.
                    if (info.getOffDay().equals("true")) {
                        // Emptying the list before showing the rest backdrop keeps the previous
                        // day's items from showing behind it.
                        contentList.clear();
                        itemAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.VISIBLE);
                        noDataImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.rest_backdrop));
                        emptyDescView.setText(StringRes.app_plan_rest);
                    } else {
                        contentList.clear();
                        if (info.getContentList() != null) {
                            contentList.addAll(info.getContentList());
                        }
                        itemAdapter.notifyDataSetChanged();
                        // INVISIBLE rather than GONE keeps the empty layout's space reserved in
                        // the layout.
                        if (contentList.size() > 0) {
                            emptyLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // A working day with no items gets the waiting backdrop, so it looks
                            // different from a rest day.
                            emptyLayout.setVisibility(View.VISIBLE);
                            noDataImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.wait_backdrop));
                            emptyDescView.setText(StringRes.app_plan_no_data);
                        }
                    }
                }
            }
        });
        // Created once and shared with itemAdapter, so it is only cleared and refilled.
        contentList = new ArrayList<>();
        planItemRecycler.setLayoutManager(new LinearLayoutManager(context));
        itemAdapter = new HistoryPlanItemAdapter(context, contentList);
        planItemRecycler.setAdapter(itemAdapter);
        presenter.queryPlanDetail(planId);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status-bar text and dark navigation icons on a light navigation bar suit the light
        // screen background.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void initEvents() {
        // These lookups must happen before initData2, which attaches layout managers and adapters
        // to the two recyclers.
        backIcon = findViewById(IdRes.ib_back);
        headImage = findViewById(IdRes.iv_head_img);
        titleView = findViewById(IdRes.tv_title);
        descView = findViewById(IdRes.tv_des);
        weekRecycler = findViewById(IdRes.vp_week);
        planItemRecycler = findViewById(IdRes.rcy_plan_item);
        emptyLayout = findViewById(IdRes.rl_data_empty);
        noDataImage = findViewById(IdRes.iv_no_data);
        emptyDescView = findViewById(IdRes.tv_empty_des);
        // Clicks go through this activity's onClick, which closes the screen on the back button.
        backIcon.setOnClickListener(this);
    }

    /**
     * Only showPlanDetail does work on this screen. This and the other PlanView2 callbacks below
     * are no-ops.
     */
    @Override
    public void showPlanList(List list) {

    }

    /**
     * A null detail leaves the screen unchanged. Week and day are turned into strings for the
     * format, so week 3, day 5 passes "3" and "5". Day 0 is then rendered by the same steps the
     * tap handler uses, without moving the adapter's highlight.
     */
    @Override
    public void showPlanDetail(PlanDetail detail) {
        if (detail != null) {
            ImageLoader.with(context).load(detail.getHeadImg(), headImage);
            titleView.setText(detail.getTitle());
            descView.setText(getString(StringRes.app_plan_des, detail.getWeek() + "", detail.getDay() + ""));
            dayList.clear();
            // getPlanList must return a list, since its items are copied into the shared dayList.
            dayList.addAll(detail.getPlanList());
            dayAdapter.notifyDataSetChanged();
            // A plan with no days leaves the content list and empty layout as they were before.
            if (dayList != null && dayList.size() > 0) {
                PlanInfo info = dayList.get(0);
                if (info.getOffDay().equals("true")) {
                    contentList.clear();
                    itemAdapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);
                    noDataImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.rest_backdrop));
                    emptyDescView.setText(StringRes.app_plan_rest);
                } else {
                    contentList.clear();
                    if (info.getContentList() != null) {
                        contentList.addAll(info.getContentList());
                    }
                    itemAdapter.notifyDataSetChanged();
                    if (contentList.size() > 0) {
                        emptyLayout.setVisibility(View.INVISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        noDataImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.wait_backdrop));
                        emptyDescView.setText(StringRes.app_plan_no_data);
                    }
                }
            }
        }
    }

    /**
     * No-op, so an empty result changes nothing on screen.
     */
    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first, so its own click handling is kept before the back
        // check.
        super.onClick(v);
        if (v.getId() == IdRes.ib_back) {
            finish();
        }
    }

    /**
     * Sync and connection callbacks from the Bluetooth base are no-ops here.
     */
    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onDeviceDisconnected() {

    }

    /**
     * No-op, so a failed plan load leaves the header and lists as they were.
     */
    @Override
    public void onPlanLoadFailed() {

    }

    /**
     * The layout brings its own back button, so the base toolbar stays hidden.
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Loading show and hide are no-ops, so no progress indicator appears while the detail loads.
     */
    @Override
    public void showLoading2() {

    }

    @Override
    public void hideLoading2() {

    }

    /**
     * History-list callbacks are no-ops, because this screen loads a single plan by id.
     */
    @Override
    public void showHistoryPlans(List plans) {

    }

    @Override
    public void showHistoryPlan(HistoryPlan info) {

    }

    /**
     * Course and warm-up data and the start codes passed with them are ignored on this screen.
     */
    @Override
    public void showCourseData(CourseData data, int startCode, boolean isCanceled) {

    }

    @Override
    public void showWarmUpDetail(WarmUpDetail detail, int startCode, boolean isCanceled) {

    }

    @Override
    public void onTrainingStarted() {

    }

    /**
     * Sleep music, day index and plan start callbacks do nothing here.
     */
    @Override
    public void showSleepMusic(SleepMusicInfo music) {

    }

    @Override
    public void showDayIndex(int index) {

    }

    @Override
    public void onPlanStarted() {

    }

    /**
     * No-op, so network errors are not reported on this screen.
     */
    @Override
    public void onNetworkError() {

    }

    /**
     * Save and delete results are no-ops, since this screen only shows a plan.
     */
    @Override
    public void onPlanSaved() {

    }

    @Override
    public void onPlanDeleted() {

    }
}
