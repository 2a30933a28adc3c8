/*
 * Shows a plan's history. The plan arrives as a Parcelable extra, its days fill a horizontal list
 * with a date range above them, and the course items of the selected day fill a vertical list
 * below. Selecting a day either shows a rest notice or asks the presenter for that day's items,
 * whose answers arrive in onPlanItemsLoaded or showNoPlanData. Because an answer can belong to a
 * day the user has already left, openLoads and staleLoads count loads in flight and drop answers
 * asked for earlier days. The first day is shown on open.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.HistoryPlanItemAdapter;
import com.cylalia.lib_core.adapter.PlanDayAdapter4;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.PlanDetail;
import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CourseHistoryInfoActivity extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {
    private TextView tvDes;

    private PlanInfo planInfo;
    private ImageButton btnBack;
    private ImageView ivHeadImg;
    private TextView tvTitle;
    private RecyclerView weekRecycler;
    private PlanDayAdapter4 dayAdapter;
    private RecyclerView planItemRecycler;
    private RelativeLayout emptyLayout;
    private ImageView ivNoData;
    private TextView tvEmptyDes;
    private RadioButton rbState;
  private HistoryPlanItemAdapter planItemAdapter;
    /**
     * Course items of the selected day, shared with planItemAdapter; cleared on each day change
     * and filled by onPlanItemsLoaded.
     */
    private List planItems;
    /**
     * Day entries of the plan, cast to PlanDetail when read and shared with dayAdapter.
     */
    private List dayItems;
    // Day loads asked for and not answered yet, and how many of them were asked for a day no
    // longer selected; their answers are dropped when they come.
    private int openLoads;
    private int staleLoads;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_history_info;
    }



    @Override
    protected void initData2(Bundle savedInstanceState) {
       // planInfo must be read before the days and date range below use it.
       parsePlanInfo();
        tvTitle.setText(StringRes.app_21_day_plan);
        int headImg = DrawableRes2.history_plan_backdrop;

        ivHeadImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), headImg));

        // Days come from getPlanDetail, or from getPlanDetails when that is null; with no plan, or
        // with neither list, the day list stays empty.
        dayItems = new ArrayList<>();
        if (planInfo != null) {
            List<PlanDetail> planDetails = planInfo.getPlanDetail();
            if (planDetails != null) {
                dayItems.addAll(planDetails);
            } else if (planInfo.getPlanDetails() != null) {
                dayItems.addAll(planInfo.getPlanDetails());
            }
            // A status other than 1 shows rbState and ends the range at the actual end, while
            // status 1 hides it and ends at the planned end. A start time of 0 switches both ends
            // to the Timestamp fields. Values are divided by 1000 before formatting, so they are
            // held in milliseconds and formatted as seconds.
            if (planInfo.getPlanStatus() != 1) {
                rbState.setVisibility(View.VISIBLE);
                if (planInfo.getStartTime() == 0) {
                    tvDes.setText(DateUtils.formatTimeString(planInfo.getStartTimestamp() / 1000 + "", getString(StringRes.app_date_format))
                            + "/" + DateUtils.formatTimeString(planInfo.getActualEndTimestamp() / 1000 + "", getString(StringRes.app_date_format)));
                } else {
                    tvDes.setText(DateUtils.formatTimeString(planInfo.getStartTime() / 1000 + "", getString(StringRes.app_date_format))
                            + "/" + DateUtils.formatTimeString(planInfo.getActualEndTime() / 1000 + "", getString(StringRes.app_date_format)));

                }

            } else {
                rbState.setVisibility(View.GONE);
                if (planInfo.getStartTime() == 0) {
                    tvDes.setText(DateUtils.formatTimeString(planInfo.getStartTimestamp() / 1000 + "", getString(StringRes.app_date_format))
                            + "/" + DateUtils.formatTimeString(planInfo.getEndTimestamp() / 1000 + "", getString(StringRes.app_date_format)));
                } else {
                    tvDes.setText(DateUtils.formatTimeString(planInfo.getStartTime() / 1000 + "", getString(StringRes.app_date_format))
                            + "/" + DateUtils.formatTimeString(planInfo.getEndTime() / 1000 + "", getString(StringRes.app_date_format)));
                }
            }
        }
        weekRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        dayAdapter = new PlanDayAdapter4(context, dayItems);
        weekRecycler.setAdapter(dayAdapter);
        dayAdapter.setOnItemClickListener(new PlanDayAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dayAdapter.setSelectedPosition(position);
                dayAdapter.notifyDataSetChanged();
                // Marks every load still in flight as stale before any new one is asked. Example:
                // day A is asked (openLoads 1), then day B is clicked before A answers (staleLoads
                // 1, openLoads 2); A's answer is dropped and B's is shown. Clicking a rest day
                // asks nothing, so a pending answer cannot overwrite the rest notice.
                staleLoads = openLoads;
                if (dayItems != null && dayItems.size() > 0) {
                    PlanDetail data = (PlanDetail) dayItems.get(position);
                    if (data.isOffDay()) {
                        // Items of the previous day are removed before the rest notice is shown.
                        planItems.clear();
                        planItemAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.VISIBLE);
                        ivNoData.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.rest_backdrop));
                        tvEmptyDes.setText(StringRes.app_plan_rest);
                    } else {
                        // The old day's items are cleared at once so they do not show while the
                        // new day loads.
                        planItems.clear();
                        planItemAdapter.notifyDataSetChanged();
                        // getDate is the day start in milliseconds; the window ends 86,340,000 ms
                        // later.
                        long start = data.getDate();
                        // up to 23:59 of the same day
                        long end = start + 23 * 60 * 60 * 1000 + 59 * 60 * 1000;
                        openLoads++;
                        presenter.loadCourseList(planInfo.getPlanId(), start, end);
                    }
                }
            }
        });
        // planItems and its adapter must exist before the first day load below, since its answer
        // adds into this list and notifies this adapter.
        planItems = new ArrayList<>();
        planItemRecycler.setLayoutManager(new LinearLayoutManager(context));
        planItemAdapter = new HistoryPlanItemAdapter(context, planItems);
        planItemRecycler.setAdapter(planItemAdapter);
        // The first day is shown on open when the plan has one.
        if (dayItems.isEmpty()) {
            showNoPlanData();
            return;
        }
        // This path does not call setSelectedPosition; its load is counted the same way as a
        // click's.
        PlanDetail data = (PlanDetail) dayItems.get(0);
        if (data.isOffDay()) {
            emptyLayout.setVisibility(View.VISIBLE);
            ivNoData.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.rest_backdrop));
            tvEmptyDes.setText(StringRes.app_plan_rest);
        } else {
            long start = data.getDate();
            // up to 23:59 of the same day
            long end = start + 23 * 60 * 60 * 1000 + 59 * 60 * 1000;
            openLoads++;
            presenter.loadCourseList(planInfo.getPlanId(), start, end);
        }


    }

    /**
     * Counts one day load as answered; true when it was asked for a day no longer selected.
     */
    private boolean isStaleAnswer() {
        // Answers are taken in the order the loads were asked, so the first staleLoads answers are
        // the stale ones.
        openLoads--;
        if (staleLoads > 0) {
            staleLoads--;
            return true;
        }
        return false;
    }

    private void parsePlanInfo() {
        Intent intent = getIntent();
        if (intent != null) {
           // Reads the plan that start puts under "data"; without it planInfo stays null, no days
           // are listed and the no-data notice is shown.
           Bundle bundle=intent.getExtras();
           if(bundle!=null){
               planInfo=bundle.getParcelable("data");
           }
        }
    }


    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        // Dark status bar text, plus a color_write navigation bar with dark icons.
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        btnBack=findViewById(IdRes.ib_back);
        ivHeadImg=findViewById(IdRes.iv_head_img);
        tvTitle=findViewById(IdRes.tv_title);
        tvDes=findViewById(IdRes.tv_des);
        weekRecycler=findViewById(IdRes.vp_week);
        planItemRecycler=findViewById(IdRes.rcy_plan_item);
        emptyLayout=findViewById(IdRes.rl_data_empty);
        ivNoData=findViewById(IdRes.iv_no_data);
        tvEmptyDes=findViewById(IdRes.tv_empty_des);
        rbState=findViewById(IdRes.rb_state);
        btnBack.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId=v.getId();
        if(viewId==IdRes.ib_back){
            finish();
        }
    }

    /**
     * Among the view callbacks here, only onPlanItemsLoaded and showNoPlanData change the screen;
     * the rest, failures included, are left empty.
     */
    @Override
    public void onCourseDataFail() {

    }

    @Override
    public void onCourseDetailFail() {

    }

    @Override
    public void onPlanListFail() {

    }

    @Override
    public void onCourseData(CourseData courseData) {

    }

    @Override
    public void onPlanList(List planList) {

    }

    @Override
    public void onCourseDetail(CourseData courseData) {

    }

    @Override
    public void onSearchFail() {

    }

    @Override
    public void onCourseResultFail() {

    }

    @Override
    public void onSearchResult(CourseSearchResult courseSearchResult) {

    }

    @Override
    public void onActionListFail() {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onCourseResult(CourseResult courseResult) {

    }

    @Override
    public void onLoadFail() {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    @Override
    public void onWarmUpDetailFail() {

    }

    @Override
    public void onPlanItemsFail() {

    }

    @Override
    public void onPlanJoined() {

    }

    @Override
    public void onPlanJoinFail() {

    }

    @Override
    public void onPlanQuit() {

    }

    @Override
    public void onPlanItemsLoaded(List planItems) {
        if (isStaleAnswer()) {
            return;
        }

        // Answers append to planItems, which the day change already cleared; an empty answer shows
        // the waiting notice instead.
        if(planItems.size()>0){
           this.planItems.addAll(planItems);
          planItemAdapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.INVISIBLE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            ivNoData.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.wait_backdrop));
            tvEmptyDes.setText(StringRes.app_plan_no_data);
        }
    }

    @Override
    public void onActionList(ActionList actionList) {

    }
    @Override
    public void showNoPlanData() {
        // Also the answer to a failed day load; with no days it is shown once, before any load.
        if (isStaleAnswer()) {
            return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
        ivNoData.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes2.wait_backdrop));
        tvEmptyDes.setText(StringRes.app_plan_no_data);
    }

    /**
     * Opens this screen with planInfo stored under the "data" key that parsePlanInfo reads.
     */
    public static void start(Context context,PlanInfo planInfo){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putParcelable("data",planInfo);
        intent.putExtras(bundle);
        intent.setClass(context,CourseHistoryInfoActivity.class);
        context.startActivity(intent);
    }
}
