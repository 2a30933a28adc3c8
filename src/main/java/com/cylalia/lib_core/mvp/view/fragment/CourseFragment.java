/*
 * Drives the course home tab, which holds a 21-day plan card, a mini-habit exercise picker with a
 * timing or counting mode, free-training and exercise-together entries, and a recommended course
 * list. initListeners selects timing mode, builds the list and requests the course result, and
 * onCourseResult caches that result in courseResult, which later clicks read. Clicks that need
 * full course data set pendingAction and call loadCourseData, and onCourseData picks the activity
 * to open from that flag. Start loads a warm-up, which onWarmUpDetail scales by planMinutes or
 * stepCount into a one-item CourseData. Plan and warm-up screens report back through
 * onActivityResult, which reloads or patches courseResult.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.CourseAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.PlanDetail;
import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.mvp.view.activity.ActionChooseActivity;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity2;
import com.cylalia.lib_core.mvp.view.activity.AllCourseActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseLiveActivity;
import com.cylalia.lib_core.mvp.view.activity.CoursePlanInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.CoursePlanListActivity;
import com.cylalia.lib_core.mvp.view.activity.CoursePlanSetActivity;
import com.cylalia.lib_core.mvp.view.activity.CoursePlanSetActivity2;
import com.cylalia.lib_core.mvp.view.activity.FreeTrainActivity;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CourseFragment extends BaseBluetoothDataFragment<CoursePresenterContract> implements CourseView {

    private TextView tvCourseList;

    private ImageView ivDay21;

    private RelativeLayout rlNotIn;

    private RelativeLayout rlIn;

    private TextView tvPlanDay;

    private TextView tvPlanSet;

    private TextView tvPlanTitle;

    private TextView tvPlanDate;

    private ImageView ivAction;

    private RadioGroup rbType;

    private RadioButton cbTime;

    private RadioButton cbCount;

    private RelativeLayout rlAction;

    private TextView tvAction;

    private ImageView ivReduce;

    private TextView tvSecond;

    private ImageView ivIncrease;

    private TextView btnStart;

    private RelativeLayout rlFreeTraining;

    private ImageView ivFreeTraining;

    private TextView tvFreeDes;

    private RelativeLayout rlTogether;

    private ImageView ivTogether;

    private TextView tvTime;

    private TextView tvAllCourse;

    private RecyclerView rcyCourse;

    private List courses;
    private CourseAdapter2 adapter;

    /**
     * Cached reply of loadCourseResult; the plan, start, free-training and together clicks do
     * nothing while it is null.
     */
    private CourseResult courseResult;
    private WarmUpDetail warmUpDetail;

    /**
     * Request codes matched in onActivityResult. REQUEST_PLAN_SET is also used when launching
     * FreeTrainActivity, so an OK result from free training reloads the course result too.
     */
    private final int REQUEST_WARM_UP = 1000;
    private final int REQUEST_PLAN_SET = 1001;
    private final int REQUEST_PLAN_INFO = 1002;

    /**
     * Mode chosen through rbType; it decides which of the two mini-habit entries applyResult,
     * btn_start and a returned warm-up use.
     */
    private boolean isTimingMode = true;
    /**
     * Changed in steps of 15 by iv_reduce and iv_increase, kept at 0 or more, shown through
     * DateUtils.formatSeconds, and written to the warm-up's total playing time in timing mode.
     */
    private int planMinutes = 15;
    /**
     * Changed in steps of 1, kept at 0 or more, and written to the warm-up's total action counts
     * in counting mode.
     */
    private int stepCount = 5;
    /**
     * Read by onCourseData, where 2 opens free training, 3 opens the live exercise and any other
     * value opens course info. Each click that loads course data sets it first, since it keeps its
     * last value.
     */
    private int pendingAction = 0; //0初始，1课程，2自由训练，3一起锻炼

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_course;
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvCourseList = (TextView) rootView.findViewById(IdRes.tv_course_list);
        ivDay21 = (ImageView) rootView.findViewById(IdRes.iv_21_day);
        rlNotIn = (RelativeLayout) rootView.findViewById(IdRes.rl_not_in);
        rlIn = (RelativeLayout) rootView.findViewById(IdRes.rl_in);
        tvPlanDay = (TextView) rootView.findViewById(IdRes.tv_plan_day);
        tvPlanSet = (TextView) rootView.findViewById(IdRes.tv_plan_set);
        tvPlanTitle = (TextView) rootView.findViewById(IdRes.tv_plan_title);
        tvPlanDate = (TextView) rootView.findViewById(IdRes.tv_plan_date);
        ivAction = (ImageView) rootView.findViewById(IdRes.iv_action);
        rbType = (RadioGroup) rootView.findViewById(IdRes.rb_type);
        cbTime = (RadioButton) rootView.findViewById(IdRes.cb_time);
        cbCount = (RadioButton) rootView.findViewById(IdRes.cb_count);
        rlAction = (RelativeLayout) rootView.findViewById(IdRes.rl_action);
        tvAction = (TextView) rootView.findViewById(IdRes.tv_action);
        ivReduce = (ImageView) rootView.findViewById(IdRes.iv_reduce);
        tvSecond = (TextView) rootView.findViewById(IdRes.tv_second);
        ivIncrease = (ImageView) rootView.findViewById(IdRes.iv_increase);
        btnStart = (TextView) rootView.findViewById(IdRes.btn_start);
        rlFreeTraining = (RelativeLayout) rootView.findViewById(IdRes.rl_free_training);
        ivFreeTraining = (ImageView) rootView.findViewById(IdRes.iv_free_training);
        tvFreeDes = (TextView) rootView.findViewById(IdRes.tv_free_des);
        rlTogether = (RelativeLayout) rootView.findViewById(IdRes.rl_together);
        ivTogether = (ImageView) rootView.findViewById(IdRes.iv_together);
        tvTime = (TextView) rootView.findViewById(IdRes.tv_time);
        tvAllCourse = (TextView) rootView.findViewById(IdRes.tv_all_course);
        rcyCourse = (RecyclerView) rootView.findViewById(IdRes.rcy_course);

        // set click event
        tvCourseList.setOnClickListener(this);
        rlNotIn.setOnClickListener(this);
        rlIn.setOnClickListener(this);
        tvPlanSet.setOnClickListener(this);
        rlAction.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivIncrease.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        rlFreeTraining.setOnClickListener(this);
        rlTogether.setOnClickListener(this);
        tvAllCourse.setOnClickListener(this);

        //选择监听
        rbType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching modes shows that mode's own value, so planMinutes and stepCount each
                // keep their setting across switches.
                if(checkedId == IdRes.cb_time) {
                    isTimingMode = true;
                    tvSecond.setText(DateUtils.formatSeconds(planMinutes));
                } else {
                    isTimingMode = false;
                    tvSecond.setText("" + stepCount);
                }

                //update result
                if(courseResult != null) {
                    applyResult(courseResult);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Checking cbTime matches isTimingMode's starting value of true, and the value text is set
        // directly as well.
        cbTime.setChecked(true);
        tvSecond.setText(DateUtils.formatSeconds(planMinutes));

        //列表数据
        courses = new ArrayList();
        rcyCourse.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        });
        adapter = new CourseAdapter2(context, courses);
        rcyCourse.setAdapter(adapter);
        adapter.setOnItemClickListener(new CourseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position that no longer fits the list if it changed after the
                // tap.
                if(courses == null || position >= courses.size()) {
                    return;
                }

                showLoading();

                //获取课程数据
                pendingAction = 1;

                CourseData item = (CourseData) courses.get(position);
                presenter.loadCourseData(item.getCourseId());
            }
        });

        // The reply arrives in onCourseResult.
        presenter.loadCourseResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.log("hq", "requestCode = " + requestCode + " resultCode = " + resultCode);

        // data is the returned Intent, whose "data" extra is the warm-up picked in
        // ActionChooseActivity.
        if(requestCode == REQUEST_WARM_UP && resultCode == Activity.RESULT_OK) {
            warmUpDetail = data.getParcelableExtra("data");

            // Only the current mode's entry is replaced, so a later btn_start in that mode loads
            // the picked action's id.
            if(courseResult != null) {
                if(isTimingMode) {
                    courseResult.setMiniHabitsTimingDTO(warmUpDetail);
                } else {
                    courseResult.setMiniHabitsCountsDTO(warmUpDetail);
                }
            }
            ImageLoader.getInstance(context).loadImage(warmUpDetail.getActionThumbnail(), ivAction);
            tvAction.setText(warmUpDetail.getActionTitle());

        } else if(requestCode == REQUEST_PLAN_SET && resultCode == Activity.RESULT_OK) {
            // An OK result from either plan screen triggers a full reload, so the plan card and
            // lists are rebuilt from fresh data.
            presenter.loadCourseResult();

        } else if(requestCode == REQUEST_PLAN_INFO && resultCode == Activity.RESULT_OK) {
            //update plan info
            presenter.loadCourseResult();
        }
    }

    @Override
    public void onCourseResult(CourseResult data) {
        // Assigned before the null check, so a null reply clears the cache and the click branches
        // guarded by courseResult then do nothing.
        courseResult = data;

        if(data != null) {
            PlanInfo plan = data.getPlanDTO();
            if(plan != null) {
                // Status 1 shows the running-plan card and any other status shows the join card;
                // with no plan at all, neither card's visibility changes.
                if(plan.getPlanStatus() == 1) {
                    //show plan
                    rlNotIn.setVisibility(View.INVISIBLE);
                    rlIn.setVisibility(View.VISIBLE);

                    //计算开始的天数
                    long startT = plan.getStartTimestamp(); //ms
                    // curT is today's date formatted and converted back by DateUtils, times 1000
                    // so it is in milliseconds like startTimestamp.
                    long curT = DateUtils.toSeconds(DateUtils.formatDate(new Date())) * 1000L; //ms
                    long diff = curT - startT;
                    // Whole days elapsed, truncated. For example, a diff of 190,800,000 ms (2 days
                    // 5 hours) gives 2, so plan entry 2 is shown and the labels read day 3 and
                    // "3/21". Java division truncates toward zero, so a diff between -86,399,999
                    // and 0 also gives 0.
                    long days = diff / (24 * 60 * 60 * 1000);

                    LogUtils.log("hq", "curT = " + curT + " startT = " + startT + "diff = " + diff);

                    //获取计划
                    List<PlanDetail> detail = plan.getPlanDetail();
                    // When days falls outside the detail list, the title and image stay as they
                    // were, while the day labels below are still written from days + 1.
                    if (detail != null && days >= 0 && days < detail.size()) {
                        PlanDetail item = detail.get((int) days);
                        // Rest days set only the title, so ivDay21 keeps whatever image it showed
                        // before.
                        if (item.isOffDay()) {
                            tvPlanTitle.setText(getString(StringRes.app_plan_rest));
                        } else {
                            tvPlanTitle.setText(item.getCourseTitle());
                            ImageLoader.getInstance(context).loadImage(item.getCourseHeader(), ivDay21);
                        }
                    }
                    tvPlanDay.setText(getString(StringRes.app_course_day, (days + 1) + ""));
                    tvPlanDate.setText(getString(StringRes.app_plan_progress, (days + 1) + "/21"));

                } else {
                    rlNotIn.setVisibility(View.VISIBLE);
                    rlIn.setVisibility(View.INVISIBLE);
                }
            }

            //自由训练信息
            CourseData freeTraining = data.getFreeTraining();
            if(freeTraining != null) {
                ImageLoader.getInstance(context).loadImage(freeTraining.getCourseHeader(), ivFreeTraining);
                tvFreeDes.setText(freeTraining.getCourseTitle());
            }

            //微习惯
            applyResult(data);

            //一起锻炼
            CourseData together = data.getExerciseTogether();
            if(together != null) {
                ImageLoader.getInstance(context).loadImage(together.getCourseHeader(), ivTogether);
            }

            //课程列表
            courses.clear();
            List<CourseData> list = data.getRecommendedCourse();
            courses.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the current mode's mini-habit action image and title; a missing entry leaves the
     * previous image and title on screen.
     */
    private void applyResult(CourseResult data) {
        if(isTimingMode) {
            WarmUpDetail dto = data.getMiniHabitsTimingDTO();
            if(dto != null) {
                ImageLoader.getInstance(context).loadImage(dto.getActionThumbnail(), ivAction);
                tvAction.setText(dto.getActionTitle());
            }

        } else {
            WarmUpDetail dto = data.getMiniHabitsCountsDTO();
            if(dto != null) {
                ImageLoader.getInstance(context).loadImage(dto.getActionThumbnail(), ivAction);
                tvAction.setText(dto.getActionTitle());
            }
        }
    }

    @Override
    public void onCourseData(CourseData data) {
        hideLoading();

        // Chooses the screen by the flag set where the load was requested; a course tapped in the
        // list (1) and any other value go to CourseInfoActivity.
        if(pendingAction == 2) {
            //自由训练
            Intent intent = new Intent();
            intent.setClass(context, FreeTrainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PLAN_SET);
        } else if(pendingAction == 3) {
            //一起锻炼
            CourseLiveActivity.launch(context, data);
        } else {
            CourseInfoActivity.launch(context, data, false, 1);
        }
    }

    @Override
    public void onWarmUpDetail(WarmUpDetail data) {
        //修改时间或个数
        if(isTimingMode) {
            data.setTotalPlayingTime(planMinutes);
        } else {
            data.setTotalActionCounts(stepCount);
        }

        //拼接成courseData
        CourseData item = new CourseData();

        List<WarmUpDetail> list = new ArrayList();
        list.add(data);
        item.setWarmUpDetail(list);
        item.setCourseTitle(data.getActionTitle());
        // The cal set here is overwritten by both branches below.
        item.setCal(data.getCal());

        //计算
        if(data.getActionType() != null && data.getActionType().equals("count")) {
            item.setCourseDuration(data.getActionDuration() * data.getTotalActionCounts() / data.getActionCounts());
            data.setTotalPlayingTime(data.getActionDuration() * data.getTotalActionCounts() / data.getActionCounts());
            item.setCal(data.getCal() * data.getTotalActionCounts() / data.getActionCounts());
        } else {
            // Other actions scale by time: with totalPlayingTime 60, actionDuration 30 and cal 20,
            // the cal becomes 20 * 60 / 30 = 40.
            item.setCourseDuration(data.getTotalPlayingTime());
            item.setCal(data.getCal() * data.getTotalPlayingTime() / data.getActionDuration());
        }
        LogUtils.log("hq", item.toString());

        hideLoading();

        //进入详情
        ActionInfoActivity2.start(context, item, false);
    }

    @Override
    public void onCourseList(List data) {

    }

    @Override
    public void onCourseDetail(CourseData data) {

    }

    @Override
    public void onSearchResult(CourseSearchResult result) {

    }

    @Override
    public void clearCourses() {
        courses.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestDone() {
        // Both request end states hide the loading indicator that the click handlers show.
        hideLoading();
    }

    @Override
    public void onRequestError() {
        hideLoading();
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onHideError() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCourseEmpty() {

    }

    @Override
    public void onPlanSaved() {

    }

    @Override
    public void onPlanDeleted() {

    }

    @Override
    public void onSearchEmpty() {

    }

    @Override
    public void onCourseError() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Only the first matching id runs, and ids with no branch do nothing here.
        if (id == IdRes.tv_course_list) {
            //课程列表
            CoursePlanListActivity.start(context);

        } else if (id == IdRes.rl_not_in) {
            //跳转到设置页面
            Intent intent = new Intent();
            intent.setClass(context, CoursePlanSetActivity.class);
            startActivityForResult(intent, REQUEST_PLAN_INFO);

        } else if (id == IdRes.rl_in) {
            //查看完整计划
            if(courseResult != null) {
                PlanInfo plan = courseResult.getPlanDTO();
                if(plan != null) {
                    Intent intent = new Intent(context, CoursePlanInfoActivity.class);
                    //传递数据
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", plan);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_PLAN_INFO);
                }
            }

        } else if (id == IdRes.tv_plan_set) {
            //跳转到设置页面
            if(courseResult != null) {
                PlanInfo plan = courseResult.getPlanDTO();
                if(plan != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, CoursePlanSetActivity2.class);

                    //传递数据
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", plan);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, REQUEST_PLAN_INFO);
                }
            }

        } else if (id == IdRes.rl_action) {
            //选择锻炼
            Intent intent = new Intent(context, ActionChooseActivity.class).putExtra("data", isTimingMode);
            startActivityForResult(intent, REQUEST_WARM_UP);

        } else if (id == IdRes.iv_reduce) {
            //减少
            if(isTimingMode) {
                // Decrements only when a full step of 15 remains, so 15 becomes 0 and 0 stays 0.
                if(planMinutes >= 15) {
                    planMinutes -= 15;
                }
                tvSecond.setText(DateUtils.formatSeconds(planMinutes));

            } else {
                // Counts have the same floor: 1 becomes 0 and 0 stays 0.
                if(stepCount >= 1) {
                    stepCount -= 1;
                }
                tvSecond.setText("" + stepCount);
            }

        } else if (id == IdRes.iv_increase) {
            //增加
            if(isTimingMode) {
                // Neither value has an upper bound.
                planMinutes += 15;
                tvSecond.setText(DateUtils.formatSeconds(planMinutes));

            } else {
                stepCount += 1;
                tvSecond.setText("" + stepCount);
            }

        } else if (id == IdRes.btn_start) {
            //开始
            if(courseResult != null) {
                if(isTimingMode) {
                    WarmUpDetail dto = courseResult.getMiniHabitsTimingDTO();
                    if(dto != null) {
                        showLoading();
                        presenter.loadWarmUp(dto.getActionId());
                    }

                } else {
                    WarmUpDetail dto = courseResult.getMiniHabitsCountsDTO();
                    if(dto != null) {
                        showLoading();
                        presenter.loadWarmUp(dto.getActionId());
                    }
                }
            }

        } else if (id == IdRes.rl_free_training) {
            //自由训练
            if(courseResult != null) {
                CourseData dto = courseResult.getFreeTraining();
                if(dto != null) {
                    // Set before the request so that onCourseData opens FreeTrainActivity.
                    pendingAction = 2;
                    showLoading();

                    //请求课程数据
                    presenter.loadCourseData(dto.getCourseId());
                }
            }

        } else if (id == IdRes.rl_together) {
            //一起锻炼
            if(courseResult != null) {
                CourseData dto = courseResult.getExerciseTogether();
                if(dto != null) {
                    // A value of 3 makes onCourseData open CourseLiveActivity.
                    pendingAction = 3;
                    showLoading();

                    //请求课程数据
                    presenter.loadCourseData(dto.getCourseId());
                }
            }

        } else if (id == IdRes.tv_all_course) {
            //全部课程
            AllCourseActivity.start(context);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so the shown hour follows the clock.
        long ms = DateUtils.currentTimeMillis();
        long sec = ms / 1000;
        int hour = DateUtils.getHour(sec);
        int min = DateUtils.getMinute(sec);
        // Rounds up to the next full hour: if DateUtils gives 14 and 20, the label is "15:00",
        // while 8 and 0 stays "08:00". At 23:30 the result is 24, shown as "24:00".
        if(min > 0) {
            hour += 1;
        }
        // Hours below 10 get a leading zero to keep two digits.
        String hourStr = hour > 9 ? hour + ":00" : "0" + hour + ":00";
        tvTime.setText(getString(StringRes.app_together_des, hourStr));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPlanList(List list) {

    }

    @Override
    public void onActionList(ActionList data) {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onSyncDone() {

    }
}
