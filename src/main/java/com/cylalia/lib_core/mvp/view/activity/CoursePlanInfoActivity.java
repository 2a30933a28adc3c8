/*
 * Shows a training plan passed in the intent as weeks of seven days, lets the user open a day's
 * course, and offers a drop-down menu to manage the plan. initEvents binds the list, and initData2
 * reads the PlanInfo, builds the week groups and wires the adapter. Tapping a day asks the
 * presenter for that course, and onPlanCourseLoaded opens CourseInfoActivity with the result.
 * Confirming the end of the plan, or a RESULT_OK coming back from CoursePlanSetActivity2, finishes
 * this screen with RESULT_OK.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.CoursePlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.PlanDetail;
import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class CoursePlanInfoActivity extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {
    private PlanInfo planInfo;
    private RecyclerView planRecycler;
    /**
     * Holds one inner list of seven PlanDetail items per week and is the list given to the
     * adapter.
     */
    private List dayList;
    /**
     * The last canClick value reported by the adapter, kept until the course arrives. Its negation
     * is passed to CourseInfoActivity.
     */
    private boolean checked;
    private CoursePlanAdapter planAdapter;

    private CustomPopupWindow popupWindow;

    /**
     * planInfo stays null when there is no intent, no extras or no "data" parcelable; initData2
     * then adds no weeks.
     */
    private void readPlanFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                planInfo = bundle.getParcelable("data");
            }
        }
    }

    /**
     * The popup builder calls this with the inflated menu view. Each item first dismisses the
     * popup, then does one of three things: opens plan history, opens plan settings for a result
     * with request code 1000, or asks to end the plan.
     */
    private void bindPopupItems(View view, int layoutResId) {
        RelativeLayout dataLayout = view.findViewById(IdRes.rl_data);
        RelativeLayout clockLayout = view.findViewById(IdRes.rl_clock);
        RelativeLayout deleteLayout = view.findViewById(IdRes.rl_delete);
        dataLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            CourseHistoryInfoActivity.start(context, planInfo);
        });

        clockLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            Intent intent = new Intent();
            intent.setClass(context, CoursePlanSetActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", planInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1000);
        });

        deleteLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            showEndPlanConfirm();
        });

    }

    /**
     * Skips building a second popup while one is showing. Otherwise a fresh popup is built each
     * time, anchored under the given view.
     */
    private void showPopup(View view) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return;
            }
        }

        popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                .setWindowAlpha(1.0f)
                .setContentLayout(LayoutRes.view_course_pop)
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setListener(this::bindPopupItems)
                .setTouchable(true)
                .build();

        popupWindow.showAsDropDown(view);
    }

    /**
     * The plan ends only after the user confirms. The loading indicator shown here is hidden by
     * onEndPlanSuccess or onEndPlanFailed.
     */
    private void showEndPlanConfirm() {
        AlertDialogHelper dialog = new AlertDialogHelper(this).build();
        dialog.setContent(getString(StringRes.app_end_plan_des));
        dialog.setPositiveButton(getString(StringRes.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                presenter.endPlan(planInfo.getPlanId());
            }
        });
        dialog.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callbacks with empty bodies, here and below, are CourseView methods this screen takes no
     * action on.
     */
    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onWarmUpFailed() {

    }

    @Override
    public void onEndPlanSuccess() {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPlanCourseLoaded(CourseData courseData) {
        hideLoading();
        // The plan id is copied onto the course data so the course screen receives it. A null
        // courseData is still passed on to launch.
        if (planInfo != null && courseData != null) {
            courseData.setPlanId(planInfo.getPlanId());
        }
        CourseInfoActivity.launch(context, courseData, !checked, 2);
    }

    @Override
    public void onPlanListLoaded(List list) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_plan_info;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        readPlanFromIntent();
        setToolbarTitle(getString(StringRes.app_21_day_plan));
        // The inherited share button is reused as a more-options button. Its click reaches
        // onShareClicked, which opens the popup.
        shareButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.icon_more));
        shareButton.setVisibility(View.VISIBLE);
        planRecycler.setLayoutManager(new LinearLayoutManager(context));
        dayList = new ArrayList();
        planAdapter = new CoursePlanAdapter(context, dayList);
        planAdapter.setItemClickListener(new CoursePlanAdapter.ChildClickListener() {
            @Override
            public void onChildClick(int position, boolean canClick) {
                // checked is stored for onPlanCourseLoaded, because the course arrives later. The
                // loading indicator is cleared there or in onPlanCourseFailed.
                checked = canClick;
                showLoading();
                presenter.loadCourseData(position);
            }
        });
        planRecycler.setAdapter(planAdapter);

        if (planInfo != null) {
            List<PlanDetail> planDetailList = planInfo.getPlanDetail();
            if (planDetailList != null && planDetailList.size() > 0) {
                // Integer division groups days into whole weeks: 21 details make 3 weeks of 7, and
                // with 23 the last 2 are not shown. Each item's index is j * 7 + i, so week 1, day
                // 0 is item 7.
                int weekSize = planDetailList.size() / 7;
                List listWeek = new ArrayList();
                for (int j = 0; j < weekSize; j++) {
                    List listDay = new ArrayList();
                    for (int i = 0; i < 7; i++) {
                        PlanDetail planDetailBean = planDetailList.get(j * 7 + i);
                        listDay.add(planDetailBean);
                    }
                    listWeek.add(listDay);
                }

                dayList.addAll(listWeek);
            }
        }
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    public void onCourseDataLoaded(CourseData courseData) {

    }

    @Override
    protected void initEvents() {
        planRecycler = findViewById(IdRes.rcy_plan);
    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onEndPlanFailed() {
        // Clears the loading indicator from the confirm dialog and tells the user; the screen
        // stays open.
        hideLoading();
        showToast(getString(StringRes.app_end_plan_fail));
    }

    @Override
    public void onSearchResult(CourseSearchResult courseSearchResult) {

    }

    @Override
    public void onCourseResultFailed() {

    }

    /**
     * Opens the menu under the share button after the inherited handling.
     */
    @Override
    protected void onShareClicked() {
        super.onShareClicked();
        showPopup(shareButton);
    }

    @Override
    public void onPlanCourseFailed() {
        // Only the loading indicator is cleared; no message is shown.
        hideLoading();
    }

    @Override
    public void onCourseResult(CourseResult courseResult) {

    }

    @Override
    public void onActionListFailed() {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    @Override
    public void onPlanCreated() {

    }

    @Override
    public void onPlanCreateFailed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("hq", "onActivityResult requestCode = "+requestCode + " resultCode = "+resultCode);
        // The screen ends only when request 1000 from the settings screen returns RESULT_OK, which
        // is passed on. Any other result is just logged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRecordUploaded() {

    }

    @Override
    public void onActionList(ActionList actionList) {

    }

    @Override
    public void onRecordUploadFailed() {

    }

    @Override
    public void onPlanListFailed() {

    }

    @Override
    public void onCourseListLoaded(List list) {

    }

    @Override
    public void onCourseListFailed() {

    }
}
