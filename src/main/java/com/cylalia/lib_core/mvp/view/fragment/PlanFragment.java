/*
 * Shows the user's running plan in a list, or a no-data layout when there is none, together with
 * one food advice and one exercise advice that VIP users can step through. initData builds each
 * list and its adapter, then asks the presenter for plans and extras. onResume repeats both
 * requests once initialized is set. onHistoryPlan looks for a running plan and requests its
 * detail, and showPlanDetail wraps that detail into a one-element list for onCurrentPlanLoaded.
 * Clicking plan content stores it in currentPlan and requests a course, a warm-up or sleep music
 * by its type, and the matching loaded callback opens the activity for it.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.PlanAdapter;
import com.cylalia.lib_core.adapter.PlanAdviceAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.HistoryPlanInfo;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanExtra;
import com.cylalia.lib_core.http.bean.PlanExtraInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity2;
import com.cylalia.lib_core.mvp.view.activity.CourseInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.JoinVipDialog;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.IdRes;
import res.LayoutRes;

/**
 *
 * 描    述：计划界面
 */
public class PlanFragment extends BaseBluetoothDataFragment<PlanPresenter> implements PlanView2 {
    private String tag = PlanFragment.class.getSimpleName();

    /**
     * Set at the end of initData. onResume checks it so that queries are only repeated once plans,
     * the advice lists and their adapters exist, because the result callbacks write into them.
     */
    private boolean initialized;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_plan;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every view used later is looked up here; the three click listeners set below all route
        // into onClick.
        planList = rootView.findViewById(IdRes.rcy_plan);
        noDataLayout = rootView.findViewById(IdRes.rl_no_data);
        foodTitleLayout = rootView.findViewById(IdRes.rl_food_title);
        exerciseTitleLayout = rootView.findViewById(IdRes.rl_exercise_title);
        joinButton = rootView.findViewById(IdRes.btn_join);
        changeFoodLayout = rootView.findViewById(IdRes.rl_change_food);
        foodAdviceList = rootView.findViewById(IdRes.rcy_food_advice);
        changeExerciseLayout = rootView.findViewById(IdRes.rl_change_exercise);
        exerciseAdviceList = rootView.findViewById(IdRes.rcy_exercise_advice);
        joinButton.setOnClickListener(this);
        changeFoodLayout.setOnClickListener(this);
        changeExerciseLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * Join asks the parent fragment to switch to its discover tab. The two change areas each
     * replace their single shown advice with the next item of their extra, but only for VIP users;
     * others get the VIP dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.btn_join) {
            ((DiscoverFragment) getParentFragment()).selectDiscoverTab();
            return;
        }

        if (v.getId() == IdRes.rl_change_food) {
            if (UserOperationManager.get().isVip()) {
                // Food advice comes from element 0 of the extras, so at least one element is
                // needed.
                if (planExtras != null && planExtras.size() > 0) {
                    foodAdvices.clear();

                    List<PlanExtraInfo> itemList = ((PlanExtra) planExtras.get(0)).getItemList();

                    // With an empty item list the advice list stays cleared, and the adapter is
                    // still notified so it shows nothing.
                    if (itemList.size() > 0) {
                        // Steps cyclically through the items; with 3 items and foodIndex at 2, it
                        // goes to 3, which is past the last index 2, so it wraps to 0.
                        foodIndex += 1;
                        if (foodIndex > itemList.size() - 1) {
                            foodIndex = 0;
                        }

                        foodAdvices.add(itemList.get(foodIndex));
                    }

                    foodAdviceAdapter.notifyDataSetChanged();
                }
            } else {
                showVipDialog();
            }

            return;
        }

        if (v.getId() == IdRes.rl_change_exercise) {
            if (UserOperationManager.get().isVip()) {
                // Exercise advice is element 1, so this needs at least two extras; with only one,
                // the click does nothing.
                if (planExtras != null && planExtras.size() > 1) {
                    exerciseAdvices.clear();

                    List<PlanExtraInfo> itemList = ((PlanExtra) planExtras.get(1)).getItemList();

                    if (itemList.size() > 0) {
                        // Same wraparound as the food index, kept within 0 to size minus 1.
                        exerciseIndex += 1;
                        if (exerciseIndex > itemList.size() - 1) {
                            exerciseIndex = 0;
                        }

                        exerciseAdvices.add(itemList.get(exerciseIndex));
                    }

                    exerciseAdviceAdapter.notifyDataSetChanged();
                }
            } else {
                showVipDialog();
            }

            return;
        }
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onSyncDone() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    protected void initData() {
        plans = new ArrayList<>();
        // Scrolling is turned off for the vertical plan list, so the RecyclerView does not scroll
        // itself.
        planList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        planAdapter = new PlanAdapter(context, plans);
        planList.setAdapter(planAdapter);
        planAdapter.setOnItemClickListener(new PlanAdapter.PlanSelectionListener() {
            @Override
            public void onDaySelected(int position) {
                // The entry is cast to PlanDetail, so the plans list is expected to hold
                // PlanDetail objects, as showPlanDetail supplies.
                PlanDetailActivity.start(context, (PlanDetail) plans.get(position));
            }

            @Override
            public void onContentClick(PlanContent planContent, boolean close) {
                if (planContent != null) {
                    // Stored before the request because onWarmUpLoaded and onSleepMusicLoaded copy
                    // fields from it when the result arrives.
                    currentPlan = planContent;

                    LogUtils.log(tag, "content = " + planContent.toString());

                    if (planContent.getType() == 1) {
                        // Each showLoading is ended by hideLoading in the loaded callback or in
                        // one of the failure callbacks.
                        showLoading();
                        presenter.loadCourse(planContent.getId(), 0, close);
                    } else if (planContent.getType() == 2) {
                        showLoading();
                        presenter.loadWarmUpDetail(planContent.getId(), 0, close);
                    } else {
                        if (!close) {
                            showLoading();
                            presenter.querySleepMusic(planContent.getId());
                        }
                    }
                }
            }
        });

        foodAdvices = new ArrayList<>();
        foodAdviceList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The food adapter is built with 1 and the exercise adapter with 2, over their own lists,
        // which onClick and onPlanExtrasLoaded refill in place.
        foodAdviceAdapter = new PlanAdviceAdapter(context, foodAdvices, 1);
        foodAdviceList.setAdapter(foodAdviceAdapter);

        exerciseAdvices = new ArrayList<>();
        exerciseAdviceList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        exerciseAdviceAdapter = new PlanAdviceAdapter(context, exerciseAdvices, 2);
        exerciseAdviceList.setAdapter(exerciseAdviceAdapter);

        // First load; results come back through the view callbacks below.
        presenter.queryPlans();
        presenter.getExtras();

        initialized = true;
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onAdviceChanged() {
    }

    @Override
    public void onNetworkChanged() {
    }

    /**
     * The plans joined: the running one (status 1) is the current plan, shown with its days as
     * its detail gives them. Without one the no-data layout shows.
     */
    @Override
    public void onHistoryPlan(HistoryPlan historyPlan) {
        // Only the first plan with status 1 is used. A null response, a null list or no running
        // plan all fall through to the empty case.
        if (historyPlan != null && historyPlan.getList() != null) {
            for (HistoryPlanInfo plan : historyPlan.getList()) {
                if (plan.getPlanStatus() == 1) {
                    presenter.queryPlanDetail(plan.getPlanId());
                    return;
                }
            }
        }
        onCurrentPlanLoaded(null);
    }

    @Override
    public void showPlanDetail(PlanDetail planDetail) {
        // The single detail is wrapped in a list so that the same display path as
        // onCurrentPlanLoaded is reused.
        List list = new ArrayList();
        list.add(planDetail);
        onCurrentPlanLoaded(list);
    }

    @Override
    public void onCurrentPlanLoaded(List list) {
        LogUtils.log(tag, "onResponseCurrentPlanData");

        // Cleared first so entries from an earlier load never remain. A null or empty list leaves
        // the plan list invisible and shows the no-data layout.
        plans.clear();

        if (list != null && list.size() > 0) {
            plans.addAll(list);
            planList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.INVISIBLE);
        } else {
            planList.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        planAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlanDetailLoaded(PlanDetail planDetail) {
    }

    @Override
    public void onWarmUpLoaded(WarmUpDetail warmUpDetail, int planId, boolean needSync) {
        hideLoading();
        // The plan's totals override the warm-up's own before any duration is derived from them.
        if (currentPlan != null) {
            warmUpDetail.setTotalPlayingTime(currentPlan.getTotalPlayingTime());
            warmUpDetail.setTotalActionCounts(currentPlan.getTotalActionCounts());
        }

        CourseData course = new CourseData();

        List<WarmUpDetail> warmUps = new ArrayList<>();
        warmUps.add(warmUpDetail);
        course.setWarmUpDetail(warmUps);

        course.setCourseTitle(warmUpDetail.getActionTitle());
        course.setCal(warmUpDetail.getCal());

        // For a count-based action the duration is the per-action duration times the count, for
        // example 5 × 12 = 60. That value is also written back as the total playing time.
        // Otherwise the course uses the total playing time, taken from currentPlan when one was
        // set.
        if (warmUpDetail.getActionType() != null && warmUpDetail.getActionType().equals("count")) {
            course.setCourseDuration(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());

            warmUpDetail.setTotalPlayingTime(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
        } else {
            course.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        }
        LogUtils.log(tag, course.toString());

        ActionInfoActivity2.start(context, course, needSync);
    }

    @Override
    public void onSleepMusicLoaded(SleepMusicInfo info) {
        hideLoading();
        // The plan id and title are carried into the player from the content that was clicked.
        info.setPlanId(currentPlan.getId());
        info.setPlanTitle(currentPlan.getTitle());

        SleepMusicPlayActivity.launchWithFlag(context, info, true);
    }

    @Override
    public void onCourseLoaded(CourseData course, int planId, boolean needSync) {
        hideLoading();
        CourseInfoActivity.launch(context, course, needSync, 1);
    }

    @Override
    public void onRecordSaved() {
    }

    @Override
    public void onHistoryCleared() {
    }

    @Override
    public void onEmptyAction() {
    }

    /**
     * The failure callbacks below only end the loading state; the shown data stays as it was.
     */
    @Override
    public void onFetchFailed() {
        hideLoading();
    }

    @Override
    public void onLoadFailed() {
        hideLoading();
    }

    /**
     * Handled like an empty result: the plan list is emptied and the no-data layout shown.
     */
    @Override
    public void onCurrentPlanFailed() {
        LogUtils.log(tag, "onResponseCurrentPlanFail");

        plans.clear();
        planAdapter.notifyDataSetChanged();

        planList.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initData has run; after that, every resume reloads plans and extras.
        if (initialized) {
            presenter.queryPlans();
            presenter.getExtras();
        }
    }

    @Override
    public void onPlanExtrasLoaded(List list) {
        planExtras = list;

        if (list != null) {

            if (list.size() == 0) {
                foodTitleLayout.setVisibility(View.GONE);
                exerciseTitleLayout.setVisibility(View.GONE);
                foodAdviceList.setVisibility(View.GONE);
                exerciseAdviceList.setVisibility(View.GONE);
            }

            if (list.size() > 0) {
                foodTitleLayout.setVisibility(View.VISIBLE);
                foodAdviceList.setVisibility(View.VISIBLE);
                foodAdvices.clear();

                List<PlanExtraInfo> itemList = ((PlanExtra) list.get(0)).getItemList();

                if (itemList.size() > 0) {
                    // Reset so that the next change click moves on to item 1.
                    foodIndex = 0;
                    foodAdvices.add(itemList.get(0));
                }

                foodAdviceAdapter.notifyDataSetChanged();
            }

            if (list.size() > 1) {
                exerciseTitleLayout.setVisibility(View.VISIBLE);
                exerciseAdviceList.setVisibility(View.VISIBLE);
                exerciseAdvices.clear();

                List<PlanExtraInfo> itemList = ((PlanExtra) list.get(1)).getItemList();

                if (itemList.size() > 0) {
                    exerciseIndex = 0;
                    exerciseAdvices.add(itemList.get(0));
                }

                exerciseAdviceAdapter.notifyDataSetChanged();
            }
        } else {
            foodTitleLayout.setVisibility(View.GONE);
            exerciseTitleLayout.setVisibility(View.GONE);
            foodAdviceList.setVisibility(View.GONE);
            exerciseAdviceList.setVisibility(View.GONE);
        }
    }

    private RecyclerView planList;
    protected List plans;
    protected PlanAdapter planAdapter;

    private RelativeLayout noDataLayout;
    private Button joinButton;

    private RelativeLayout foodTitleLayout;
    private RelativeLayout changeFoodLayout;
    private RecyclerView foodAdviceList;
    protected List foodAdvices;
    protected PlanAdviceAdapter foodAdviceAdapter;
    /**
     * Position, in the food extra's item list, of the advice shown; reset to 0 on each extras
     * load.
     */
    private int foodIndex = 0;

    private RelativeLayout exerciseTitleLayout;
    private RelativeLayout changeExerciseLayout;
    private RecyclerView exerciseAdviceList;
    protected List exerciseAdvices;
    protected PlanAdviceAdapter exerciseAdviceAdapter;
    /**
     * Same role as foodIndex, for the exercise extra's item list.
     */
    private int exerciseIndex = 0;

    private PlanContent currentPlan;

    /**
     * Last list from onPlanExtrasLoaded; null until the first load arrives.
     */
    private List planExtras;

    /**
     * The positive button dismisses the dialog before opening the VIP membership page through
     * FeatureRouter.
     */
    private void showVipDialog() {
        JoinVipDialog dialog = new JoinVipDialog(context).create();
        dialog.setPosClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                FeatureRouter.getInstance().openVipMember(context);
            }
        });

        dialog.showDialog();
    }
}
