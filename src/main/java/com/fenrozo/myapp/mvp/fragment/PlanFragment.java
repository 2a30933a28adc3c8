/*
 * Plan tab: a list of plan days plus one food advice card and one exercise advice card, driven by
 * a CoursePresenter2 through PlanView2 callbacks. initData builds three non-scrolling lists and
 * asks for plans and extras; onResume repeats both requests once initData has run. Clicking plan
 * content remembers it in currentPlanContent and requests a course, a warm-up or sleep music by
 * its type. Each response hides loading and starts the matching activity. Extras at index 0 feed
 * the food card and index 1 the exercise card. Each card shows one item, and its change button
 * steps through the items for VIP users or otherwise prompts to join.
 */
package com.fenrozo.myapp.mvp.fragment;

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
import com.cylalia.lib_core.mvp.view.fragment.DiscoverFragment;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.JoinVipDialog;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.IdRes;
import res.LayoutRes;

public class PlanFragment extends BaseBluetoothDataFragment<PlanPresenter> implements PlanView2 {

    private RecyclerView planView;
    /**
     * Raw list shared by reference with planAdapter. Changes need a later notifyDataSetChanged.
     * Items are cast to PlanDetail on day clicks.
     */
    private List planList;
    private PlanAdapter planAdapter;

    private RelativeLayout noDataLayout;

    private RelativeLayout foodTitleLayout;
    private Button joinButton;
    private RelativeLayout changeFoodLayout;
    private RecyclerView foodAdviceView;
    private PlanAdviceAdapter foodAdviceAdapter;
    /**
     * Holds at most one PlanExtraInfo, the food advice now shown. Every writer clears it before
     * adding a single item.
     */
    private List foodAdviceList;
    /**
     * Last list passed to onRecordsLoaded, possibly null. Element 0 is the food extra and element
     * 1 the exercise extra.
     */
    private List planExtras;

    private RelativeLayout exerciseTitleLayout;
    private RelativeLayout changeExerciseLayout;
    private RecyclerView exerciseAdviceView;
    private PlanAdviceAdapter exerciseAdviceAdapter;
    private List exerciseAdviceList;

    /**
     * Set on each content click and read when the warm-up or sleep-music response arrives, to add
     * plan totals, id and title.
     */
    private PlanContent currentPlanContent;
    private String logTag = PlanFragment.class.getSimpleName();

    /**
     * Position of the shown item within its extra's item list. onRecordsLoaded resets it to 0
     * whenever that list has items.
     */
    private int foodIndex = 0;
    private int exerciseIndex = 0;
    /**
     * Becomes true only at the end of initData. Until then onResume makes no presenter calls, so
     * responses always find planList and the adapters built.
     */
    private boolean dataInitialized;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_plan;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        planView = rootView.findViewById(IdRes.rcy_plan);
        noDataLayout = rootView.findViewById(IdRes.rl_no_data);
        foodTitleLayout = rootView.findViewById(IdRes.rl_food_title);
        exerciseTitleLayout = rootView.findViewById(IdRes.rl_exercise_title);
        joinButton = rootView.findViewById(IdRes.btn_join);
        changeFoodLayout = rootView.findViewById(IdRes.rl_change_food);
        foodAdviceView = rootView.findViewById(IdRes.rcy_food_advice);
        changeExerciseLayout = rootView.findViewById(IdRes.rl_change_exercise);
        exerciseAdviceView = rootView.findViewById(IdRes.rcy_exercise_advice);
        joinButton.setOnClickListener(this);
        changeFoodLayout.setOnClickListener(this);
        changeExerciseLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        planList = new ArrayList();
        // Vertical scrolling is turned off for this list. The same is done for both advice lists
        // below.
        planView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        planAdapter = new PlanAdapter(context, planList);
        planView.setAdapter(planAdapter);
        planAdapter.setOnItemClickListener(new PlanAdapter.PlanSelectionListener() {

            @Override
            public void onDaySelected(int position) {
                // Position indexes planList, filled from onListLoaded.
                PlanDetailActivity.start(context, (PlanDetail) planList.get(position));
            }

            @Override
            public void onContentClick(PlanContent planContent, boolean isVip) {
                if (planContent != null) {
                    currentPlanContent = planContent;
                    LogUtils.info(logTag, "content = " + planContent.toString());
                    int type = planContent.getType();
                    // Type 1 loads a course and type 2 a warm-up detail. Any other type requests
                    // sleep music only when isVip is false. With isVip true nothing is requested
                    // and no loading is shown.
                    if (type == 1) {
                        showLoading();
                        presenter.loadCourse(planContent.getId(), 0 , isVip);
                    } else if (type == 2) {
                        showLoading();
                        presenter.loadWarmUpDetail(planContent.getId(), 0, isVip);
                    } else if (!isVip) {
                        showLoading();
                        presenter.querySleepMusic(planContent.getId());
                    }
                }
            }
        });

        foodAdviceList = new ArrayList();
        foodAdviceView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        foodAdviceAdapter = new PlanAdviceAdapter(context, foodAdviceList, 1);
        foodAdviceView.setAdapter(foodAdviceAdapter);

        exerciseAdviceList = new ArrayList();
        exerciseAdviceView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        exerciseAdviceAdapter = new PlanAdviceAdapter(context, exerciseAdviceList, 2);
        exerciseAdviceView.setAdapter(exerciseAdviceAdapter);

        presenter.queryPlans();
        presenter.getExtras();
        // Set after both requests are sent, so onResume only re-queries from then on.
        dataInitialized = true;
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.btn_join) {
            ((DiscoverFragment)getParentFragment()).selectDiscoverTab();
        } else if (id == IdRes.rl_change_food) {
            if (UserOperationManager.get().isVip()) {
                // Food needs at least one extra; exercise below needs at least two.
                if (planExtras != null && planExtras.size() > 0) {
                    foodAdviceList.clear();
                    PlanExtra planExtra = (PlanExtra) planExtras.get(0);
                    List<PlanExtraInfo> infos = planExtra.getItemList();
                    if (infos.size() > 0) {
                        // cycle to the next advice, wrapping around
                        foodIndex++;
                        // With 3 items and foodIndex 2, the increment gives 3. That is past the
                        // last index 2, so the index wraps to 0 and the first item shows again.
                        if (foodIndex > infos.size() - 1) {
                            foodIndex = 0;
                        }
                        foodAdviceList.add(infos.get(foodIndex));
                    }
                    // Also runs when the item list is empty. The card is then left with no advice,
                    // since the list was cleared above.
                    foodAdviceAdapter.notifyDataSetChanged();
                }
            } else {
                showVipPromptDialog();
            }
        } else if (id == IdRes.rl_change_exercise) {
            if (UserOperationManager.get().isVip()) {
                if (planExtras != null && planExtras.size() > 1) {
                    exerciseAdviceList.clear();
                    PlanExtra planExtra2 = (PlanExtra) planExtras.get(1);
                    List<PlanExtraInfo> dataList2 = planExtra2.getItemList();
                    if (dataList2.size() > 0) {
                        // Same wrap-around as the food card, over the second extra's items.
                        exerciseIndex++;
                        if (exerciseIndex > dataList2.size() - 1) {
                            exerciseIndex = 0;
                        }
                        exerciseAdviceList.add(dataList2.get(exerciseIndex));
                    }
                    exerciseAdviceAdapter.notifyDataSetChanged();
                }
            } else {
                showVipPromptDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume before initData has run makes no requests.
        if (dataInitialized) {
            presenter.queryPlans();
            presenter.getExtras();
        }
    }

    /**
     * The positive button closes the dialog and opens the VIP member page through FeatureRouter.
     */
    private void showVipPromptDialog() {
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

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onNetworkDone() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Clears the plan list and shows the no-data layout. The log text names this as the
     * current-plan failure case.
     */
    @Override
    public void onIdle() {
        LogUtils.info(logTag, "onResponseCurrentPlanFail");
        planList.clear();
        planAdapter.notifyDataSetChanged();
        planView.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        hideLoading();
    }

    @Override
    public void onListLoaded(List list) {
        LogUtils.info(logTag, "onResponseCurrentPlanData");
        // Cleared in both branches, so days from an earlier response never stay behind an empty
        // one.
        planList.clear();
        if (list != null && list.size() > 0) {
            planList.addAll(list);
            planView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.INVISIBLE);
        } else {
            planView.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        planAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlanLoaded(PlanDetail planDetail) {

    }

    @Override
    public void onHistoryLoaded(HistoryPlan historyPlan) {

    }

    /**
     * Null or empty lists hide both advice cards. With exactly one extra, only the food views are
     * set visible, and the exercise views keep whatever visibility they had before.
     */
    @Override
    public void onRecordsLoaded(List list) {
        planExtras = list;
        if (list != null) {
            if (list.size() == 0) {
                foodTitleLayout.setVisibility(View.GONE);
                exerciseTitleLayout.setVisibility(View.GONE);
                foodAdviceView.setVisibility(View.GONE);
                exerciseAdviceView.setVisibility(View.GONE);
            }

            if (list.size() > 0) {
                foodTitleLayout.setVisibility(View.VISIBLE);
                foodAdviceView.setVisibility(View.VISIBLE);
                foodAdviceList.clear();
                PlanExtra planExtra1 = (PlanExtra) list.get(0);
                List<PlanExtraInfo> dataList1 = planExtra1.getItemList();
                if (dataList1.size() > 0) {
                    // Resetting here means the next change click moves to item 1.
                    foodIndex = 0;
                    foodAdviceList.add(dataList1.get(0));
                }
                foodAdviceAdapter.notifyDataSetChanged();
            }

            if (list.size() > 1) {
                exerciseTitleLayout.setVisibility(View.VISIBLE);
                exerciseAdviceView.setVisibility(View.VISIBLE);
                exerciseAdviceList.clear();
                PlanExtra planExtra2 = (PlanExtra) list.get(1);
                List<PlanExtraInfo> dataList2 = planExtra2.getItemList();
                if (dataList2.size() > 0) {
                    exerciseIndex = 0;
                    exerciseAdviceList.add(dataList2.get(0));
                }
                exerciseAdviceAdapter.notifyDataSetChanged();
            }
        } else {
            foodTitleLayout.setVisibility(View.GONE);
            exerciseTitleLayout.setVisibility(View.GONE);
            foodAdviceView.setVisibility(View.GONE);
            exerciseAdviceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFavoriteToggled(int isFavorite) {

    }

    @Override
    public void onSaveFailed() {
        hideLoading();
    }

    @Override
    public void onCourseLoaded(CourseData courseData, int courseType, boolean isVip) {
        // Loading was shown when the content click sent the course request.
        hideLoading();
        CourseInfoActivity.launch(context, courseData, isVip, 1);
    }

    @Override
    public void onAutoPlayEnd() {

    }

    @Override
    public void onActionClicked(WarmUpDetail warmUpDetail, int type, boolean isVip) {
        hideLoading();
        if (currentPlanContent != null) {
            // Plan totals are copied onto the detail before it is read. The count case below
            // multiplies by the plan's action count.
            warmUpDetail.setTotalPlayingTime(currentPlanContent.getTotalPlayingTime());
            warmUpDetail.setTotalActionCounts(currentPlanContent.getTotalActionCounts());
        }
        CourseData courseData = new CourseData();
        List<WarmUpDetail> dataList = new ArrayList();
        dataList.add(warmUpDetail);
        courseData.setWarmUpDetail(dataList);
        courseData.setCourseTitle(warmUpDetail.getActionTitle());
        courseData.setCal(warmUpDetail.getCal());
        String actionType = warmUpDetail.getActionType();
        // Example: actionType "count", actionDuration 5 and totalActionCounts 12 set both course
        // duration and totalPlayingTime to 60. A null or other type uses totalPlayingTime
        // unchanged.
        if (actionType != null && actionType.equals("count")) {
            courseData.setCourseDuration(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
            warmUpDetail.setTotalPlayingTime(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
        } else {
            courseData.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        }
        LogUtils.info(logTag, courseData.toString());
        ActionInfoActivity2.start(context, courseData, isVip);
    }

    @Override
    public void onMusicLoaded(SleepMusicInfo musicInfo) {
        hideLoading();
        // currentPlanContent is the content whose click asked for this music. Its id and title tag
        // the music info before playback starts.
        musicInfo.setPlanId(currentPlanContent.getId());
        musicInfo.setPlanTitle(currentPlanContent.getTitle());
        SleepMusicPlayActivity.launchWithFlag(context, musicInfo, true);
    }

    @Override
    public void onTrainStarted() {

    }

    @Override
    public void onCourseSaved() {

    }


}
