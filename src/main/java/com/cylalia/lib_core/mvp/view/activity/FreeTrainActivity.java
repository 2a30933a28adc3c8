/*
 * Shows one free-training course, taken from the launching Intent's "data" extra, with its cover,
 * title, duration, total action count and separate warm-up, main and stretch action lists.
 * initData2 fills the views that initEvents looks up, so those lookups must already have run.
 * Tapping any action shows a loading indicator and asks the presenter for that action's details.
 * onActionDetailSuccess then hides it and opens ActionInfoActivity, while onActionDetailFailed
 * only hides it. The start-train button opens FreeTrainSetActivity for a result and closes this
 * screen with RESULT_OK when that result is OK; the other start button hands the course to
 * CoursePlayActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.ActionItemAdapter;
import com.cylalia.lib_core.adapter.MainActionAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 自由训练详情
 */
public class FreeTrainActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {
    /**
     * Tag used for this screen's log lines.
     */
    private String TAG = FreeTrainActivity.class.getSimpleName();

    /**
     * Set only by loadCourseData; stays null when the extra is absent, and then initData2 leaves
     * every course view unfilled.
     */
    private CourseData courseData;

    private ImageView coverImage;
    private TextView titleView;
    private TextView descView;
    private TextView timeView;
    private TextView startButton;
    private Button startTrainButton;
    private RecyclerView warmUpList, mainList, stretchList;
    private ActionItemAdapter warmUpAdapter;
    private MainActionAdapter mainAdapter;
    private ActionItemAdapter stretchAdapter;

    @Override
    protected PlanPresenter createPresenter() {
        // The presenter reports back through this activity's PlanView2 callbacks; only the
        // action-detail pair does anything here.
        return new CoursePresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_free_train;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        //获取Intent对象
        loadCourseData();
        setToolbarTitle(getString(StringRes.app_free_training));

        // Without course data nothing below runs, so the lists get no adapters and the texts keep
        // their layout values.
        if (null != courseData) {
            LogUtils.log(TAG, "");
            ImageLoader.with(context).load(courseData.getCourseHeader(), coverImage);
            titleView.setText(courseData.getCourseTitle());

            // The duration is in seconds; for example 125 gives minute 2 and second 5, shown as
            // 2'5'' with no zero padding.
            int minute = courseData.getCourseDuration() / 60;
            int second = courseData.getCourseDuration() % 60;
            timeView.setText(minute + "'" + second + "''");
            List<WarmUpDetail> warmUpDetails = courseData.getWarmUpDetail();
            List<WarmUpDetail> mainDetails = courseData.getMainBodyDetail();
            List<WarmUpDetail> stretchDetails = courseData.getExtrudeDetail();
            //设置具体的显示效果等等
            warmUpList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            warmUpAdapter = new ActionItemAdapter(context, warmUpDetails);
            warmUpList.setAdapter(warmUpAdapter);
            warmUpAdapter.setOnItemClickListener(new ActionItemAdapter.OnActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Guards against a stale or out-of-range position and a null warm-up list
                    // before reading the action id.
                    if (warmUpDetails == null || position >= warmUpDetails.size()) return;
                    showLoading();
                    // Passes 0 and false as the position and start-now arguments;
                    // onActionDetailSuccess ignores both.
                    presenter.loadWarmUpDetail(warmUpDetails.get(position).getActionId(), 0, false);
                }
            });


            if (mainDetails != null) {
                //按照whichPart分组
                final List<List<WarmUpDetail>> partGroups = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    List<WarmUpDetail> partActions = new ArrayList<>();
                    for (WarmUpDetail detail : mainDetails) {
                        if (detail.getWhichPart() == i) {
                            partActions.add(detail);
                        }
                    }
                    if (partActions.size() > 0) {
                        partGroups.add(partActions);
                    }
                }

                // This override just defers to the default, so the main list keeps normal vertical
                // scrolling, unlike the other two.
                mainList.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return super.canScrollVertically();
                    }
                });
                LogUtils.log(TAG, "mainDetails size = " + partGroups.size());
                // The grouped lists are handed to the adapter as a raw List.
                mainAdapter = new MainActionAdapter(context, (List) partGroups);
                mainList.setAdapter(mainAdapter);
                mainAdapter.setOnItemClickListener(new MainActionAdapter.OnPartActionListener() {
                    @Override
                    public void onPartItemClick(int groupPosition, int childPosition) {
                        if (partGroups == null || groupPosition >= partGroups.size())
                            return;
                        // The adapter reports a group index and an index inside that group, both
                        // checked against partGroups before use.
                        List<WarmUpDetail> groupActions = partGroups.get(groupPosition);
                        if (groupActions == null || childPosition >= groupActions.size())
                            return;
                        showLoading();
                        presenter.loadWarmUpDetail(groupActions.get(childPosition).getActionId(), 0, false);
                    }
                });
            }

            // Like the warm-up list, vertical scrolling is turned off here.
            stretchList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            stretchAdapter = new ActionItemAdapter(context, stretchDetails);
            stretchList.setAdapter(stretchAdapter);
            stretchAdapter.setOnItemClickListener(new ActionItemAdapter.OnActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Same null and range guard as the warm-up handler.
                    if (stretchDetails == null || position >= stretchDetails.size()) return;
                    showLoading();
                    presenter.loadWarmUpDetail(stretchDetails.get(position).getActionId(), 0, false);
                }
            });

            // Sums every action in all three lists, so main actions outside parts 1 to 10 are
            // counted here even though no group lists them.
            int actionNum = 0;
            if (warmUpDetails != null) {
                actionNum += warmUpDetails.size();
            }
            if (mainDetails != null) {
                actionNum += mainDetails.size();
            }
            if (stretchDetails != null) {
                actionNum += stretchDetails.size();
            }
            // The count is passed to the string resource's format as text.
            descView.setText(getString(StringRes.app_action, actionNum + ""));
        }
    }

    /**
     * Reads the Parcelable "data" extra; a missing Intent or extras leaves courseData as it was.
     */
    private void loadCourseData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                courseData = bundle.getParcelable("data");
            }
        }
    }

    @Override
    protected void initEvents() {
        // These lookups fill the view fields that initData2 and onClick rely on.
        startTrainButton = findViewById(IdRes.btn_start_train);
        coverImage = findViewById(IdRes.iv_pic);
        titleView = findViewById(IdRes.tv_title);
        descView = findViewById(IdRes.tv_des);
        timeView = findViewById(IdRes.tv_time);
        startButton = findViewById(IdRes.btn_start);
        warmUpList = findViewById(IdRes.rcy_warm_up);
        mainList = findViewById(IdRes.rcy_main);
        stretchList = findViewById(IdRes.rcy_stretch);
        startButton.setOnClickListener(this);
        startTrainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click before this screen checks its own buttons.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.btn_start_train) {
            Intent intent = new Intent(context, FreeTrainSetActivity.class);
            // Request code 1000 is what onActivityResult checks for.
            startActivityForResult(intent, 1000);
        } else if (id == IdRes.btn_start) {
            // Hands over courseData as is, which may be null, with the value 4 passed through
            // unchanged.
            CoursePlayActivity.start(context, courseData, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("hq", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only an OK result for request 1000 counts; a cancelled settings screen leaves this one
        // open.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            // Passes the OK result back to whatever started this screen, then closes it.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onActionDetailSuccess(WarmUpDetail o, int pos, boolean startNow) {
        // Clears the loading indicator that the item click handlers showed before requesting
        // details.
        hideLoading();
        ActionInfoActivity.start(context, o);
    }

    /**
     * The callbacks from here on are empty because this screen only ever requests action details.
     */
    @Override
    public void onHistoryPlanSuccess(HistoryPlan o) {

    }

    @Override
    public void onPlanListSuccess(List list) {

    }

    @Override
    public void onMusicListSuccess(List list) {

    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo o) {

    }

    @Override
    public void onPlanDetailSuccess(PlanDetail o) {

    }

    @Override
    public void onCourseDataSuccess(CourseData o, int pos, boolean startNow) {

    }

    @Override
    public void onMusicListFailed() {

    }

    @Override
    public void onPlanStateChanged() {

    }

    @Override
    public void onPlanQuitFailed() {

    }

    @Override
    public void onCourseDataFailed() {

    }

    @Override
    public void onActionDetailFailed() {
        // Without this the loading indicator from a failed detail request would stay on screen.
        hideLoading();
    }

    @Override
    public void onPlanJoined() {

    }

    @Override
    public void onSleepMusicFailed() {

    }

    @Override
    public void onPlanDetailFailed() {

    }

    @Override
    public void onPlanQuit() {

    }

    @Override
    public void onPlanDayChanged(int pos) {

    }

    @Override
    public void onPlanListFailed() {

    }

    @Override
    public void onPlanJoinFailed() {

    }

    @Override
    public void onHistoryPlanFailed() {

    }
}
