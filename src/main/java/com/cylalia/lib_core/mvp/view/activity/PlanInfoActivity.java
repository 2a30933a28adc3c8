/*
 * Shows one training plan from the PlanDetail handed over by launch: header image, title and
 * description, introduction images, a horizontal strip of plan days and the content items of the
 * chosen day. Tapping an item asks the presenter for a course (type 1) or a warm-up (type 2). The
 * success callbacks wrap the result in a CourseData carrying the plan id and open
 * CourseInfoActivity or ActionInfoActivity2. Two mirrored radio groups jump the ScrollView to the
 * introduction or schedule section. Scrolling sets both groups back to match the position, with
 * their listeners detached while it does so. initData2 uses views that initEvents looks up, so
 * those lookups must already have run.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.PlanDayAdapter;
import com.cylalia.lib_core.adapter.PlanDetailsAdapter;
import com.cylalia.lib_core.adapter.PlanItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PlanInfoActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {


    /**
     * Log tag; used when logging the CourseData built for a warm-up.
     */
    private final String tag = PlanInfoActivity.class.getSimpleName();
    private ImageButton backIcon, secondBackButton;
    private TextView toolbarTitle3;
    private ScrollView infoScrollView;
    private ImageView headImage;
    private TextView titleView, desView;
    private RadioGroup typeGroup1;
    private RadioButton typeRadio1, typeRadio2;
    private RecyclerView detailsRecycler, weekRecycler, itemRecycler;
    private TextView weekDesView;
    /**
     * emptyLayout is shown when the selected day has no content; headLayout is the compact header
     * that appears once the page has scrolled past firstOffset.
     */
    private RelativeLayout emptyLayout, headLayout;
    private Button vipButton, joinButton;

    /**
     * Second tab pair that mirrors typeGroup1; the scroll listener reads typeRadio3 to tell which
     * section is currently marked.
     */
    private RadioGroup typeGroup2;
    private RadioButton typeRadio3, typeRadio4;

    private PlanDetailsAdapter detailsAdapter;
    private PlanDayAdapter dayAdapter;
    private PlanItemAdapter itemAdapter;


    private PlanDetail planDetail;
    /**
     * contentList is the list given to itemAdapter and is refilled in place on each day change, so
     * the adapter only needs a notify; dayList holds the day labels 1..periodDays.
     */
    private List introImgList, dayList, contentList;
    private PlanContent planContent;

    /**
     * Pixel scroll positions: past firstOffset the compact header shows; secondOffset is where the
     * introduction tab scrolls to; thirdOffset marks the start of the schedule section and is
     * recomputed from the image count in initData2.
     */
    private float firstOffset = AppUtils.dipToPx(156f), secondOffset = AppUtils.dipToPx(166f), thirdOffset = AppUtils.dipToPx(400f);

    /**
     * Reads the parcelable under the "data" key written by launch; planDetail stays null when
     * there is no intent or no extras.
     */
    private void readPlanDetail() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                planDetail = bundle.getParcelable("data");
            }
        }
    }

    /**
     * Stores the detail under the same "data" key that readPlanDetail reads back.
     */
    public static void launch(Context context, PlanDetail planDetail) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", planDetail);
        intent.putExtras(bundle);
        intent.setClass(context, PlanInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_info;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        readPlanDetail();
        if (null != planDetail) {
            ImageLoader.with(context).display(planDetail.getHeadImg(), headImage);
            titleView.setText(planDetail.getTitle());
            toolbarTitle3.setText(planDetail.getTitle());
            desView.setText(getString(StringRes.app_plan_des, planDetail.getWeek() + "", planDetail.getDay() + ""));
            // Example: 4 weeks at 3 days a week gives periodDays 12 and irregularDays 4 * (7 - 3)
            // = 16.
            int periodDays = planDetail.getWeek() * planDetail.getDay();// 周期完成天数
            int irregularDays = planDetail.getWeek() * (7 - planDetail.getDay());
            weekDesView.setText(getString(StringRes.app_plan_week_des, planDetail.getWeek() + "", periodDays + "", irregularDays + ""));
            introImgList = planDetail.getIntroduceImgList();
            // Vertical scrolling is turned off so the outer ScrollView does all scrolling and the
            // list shows every image inline, which keeps the offsets below in step with the page.
            detailsRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            detailsAdapter = new PlanDetailsAdapter(context, introImgList);
            detailsRecycler.setAdapter(detailsAdapter);
            // Each introduction image is counted as 360dp tall. With 3 images this is 166dp + 2.6
            // * 360dp, about 1102dp converted to pixels.
            thirdOffset = secondOffset + (introImgList.size() - 0.4f) * AppUtils.dipToPx(360f);

            // One entry per plan day, numbered from 1.
            dayList = new ArrayList();
            for (int i = 1; i <= periodDays; i++) {
                dayList.add(i);
            }
            weekRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            dayAdapter = new PlanDayAdapter(context, dayList);
            weekRecycler.setAdapter(dayAdapter);
            // The tapped position indexes planDetail.getPlanList() directly, so day N in the strip
            // shows plan entry N-1. contentList is cleared first so a day without content leaves
            // the list empty and shows emptyLayout.
            dayAdapter.setOnItemClickListener(new PlanDayAdapter.DayClickListener() {
                @Override
                public void onDayChosen(int pos) {
                    dayAdapter.setSelectedIndex(pos);
                    dayAdapter.notifyDataSetChanged();
                    if (null != planDetail) {
                        List<PlanInfo> planInfoList = planDetail.getPlanList();
                        if (null != planInfoList) {
                            contentList.clear();
                            List<PlanContent> dayContents = planInfoList.get(pos).getContentList();
                            if (null != dayContents && dayContents.size() > 0) {
                                contentList.addAll(dayContents);
                                emptyLayout.setVisibility(View.INVISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            itemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // The first plan entry's content is shown on opening. emptyLayout is only hidden when
            // that entry has items; otherwise it keeps the layout's own visibility.
            contentList = new ArrayList();
            List<PlanInfo> planInfoList = planDetail.getPlanList();
            if (null != planInfoList && planInfoList.size() > 0) {
                List<PlanContent> dayContents = planInfoList.get(0).getContentList();
                if (null != dayContents && dayContents.size() > 0) {
                    contentList.addAll(dayContents);
                    emptyLayout.setVisibility(View.INVISIBLE);
                }
            }
            // Scrolling is disabled for the same reason as the details list: the page scrolls as
            // one.
            itemRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            itemAdapter = new PlanItemAdapter(context, contentList, true);
            itemRecycler.setAdapter(itemAdapter);
            // The tapped PlanContent is kept in planContent so onWarmUpDetailSuccess can copy its
            // totals. Types other than 1 and 2 do nothing. The loading indicator shown here is
            // hidden by the matching success or failure callback.
            itemAdapter.setOnItemClickListener(new PlanItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, boolean isLocked) {
                    if (null != contentList && position < contentList.size()) {
                        planContent = (PlanContent) contentList.get(position);
                        if (null != planContent) {
                            int type = planContent.getType();
                            if (type == 1) {
                                showLoading();
                                presenter.loadCourse(planContent.getId(), 0, isLocked);
                            } else if (type == 2) {
                                showLoading();
                                presenter.loadWarmUpDetail(planContent.getId(), 0, isLocked);
                            }
                        }
                    }
                }
            });
        }

        // Runs on every scroll step. The header shows past firstOffset, and the tabs follow the
        // section in view: above thirdOffset the first tab of each group is checked, below it the
        // second.
        infoScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY > firstOffset) {
                    if (headLayout.getVisibility() == View.INVISIBLE) {
                        headLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headLayout.getVisibility() == View.VISIBLE) {
                        headLayout.setVisibility(View.INVISIBLE);
                    }
                }

                // The tabs are only rewritten when typeRadio3 disagrees with the position, so a
                // plain scroll inside one section changes nothing. Without detaching the
                // listeners, each setChecked would call scrollTo and pull the page away from where
                // the user is scrolling.
                if (scrollY < (int) thirdOffset) {
                    if (!typeRadio3.isChecked()) {
                        // 解绑监听，保证改变按钮状态时，不触发监听事件
                        unbindRadioListeners();
                        typeRadio1.setChecked(true);
                        typeRadio2.setChecked(false);
                        typeRadio3.setChecked(true);
                        typeRadio4.setChecked(false);
                        bindRadioListeners();
                    }
                } else {
                    if (typeRadio3.isChecked()) {
                        // 解绑监听，保证改变按钮状态时，不触发监听事件
                        unbindRadioListeners();
                        typeRadio1.setChecked(false);
                        typeRadio2.setChecked(true);
                        typeRadio3.setChecked(false);
                        typeRadio4.setChecked(true);
                        bindRadioListeners();
                    }
                }

            }
        });

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text, a navigation bar coloured from ColorRes.color_write, and dark
        // navigation icons.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        backIcon = findViewById(IdRes.ib_back);
        secondBackButton = findViewById(IdRes.ib_back2);
        toolbarTitle3 = findViewById(IdRes.tv_toolbar2);
        infoScrollView = findViewById(IdRes.sv_info);
        headImage = findViewById(IdRes.iv_head_img);
        titleView = findViewById(IdRes.tv_title);
        desView = findViewById(IdRes.tv_des);
        typeGroup1 = findViewById(IdRes.rg_type1);
        typeRadio1 = findViewById(IdRes.rb_type1);
        typeRadio2 = findViewById(IdRes.rb_type2);
        detailsRecycler = findViewById(IdRes.rcy_details);
        weekDesView = findViewById(IdRes.tv_plan_week_des);
        weekRecycler = findViewById(IdRes.vp_week);

        itemRecycler = findViewById(IdRes.rcy_plan_item);
        emptyLayout = findViewById(IdRes.rl_data_empty);

        vipButton = findViewById(IdRes.btn_vip);
        joinButton = findViewById(IdRes.btn_join);
        headLayout = findViewById(IdRes.rl_head);

        typeGroup2 = findViewById(IdRes.rg_type2);
        typeRadio3 = findViewById(IdRes.rb_type3);
        typeRadio4 = findViewById(IdRes.rb_type4);

        backIcon.setOnClickListener(this);
        secondBackButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        // Initial tabs are checked before bindRadioListeners, so this does not trigger a scroll.
        typeRadio1.setChecked(true);
        typeRadio3.setChecked(true);

        bindRadioListeners();

    }

    /**
     * Both groups behave the same: the first button scrolls to secondOffset and any other button
     * to thirdOffset, which is read at click time so it uses the value recomputed in initData2.
     */
    private void bindRadioListeners() {
        typeGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_type1) {
                    infoScrollView.scrollTo(0, (int) secondOffset);
                } else {
                    infoScrollView.scrollTo(0, (int) thirdOffset);
                }
            }
        });
        typeGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_type3) {
                    infoScrollView.scrollTo(0, (int) secondOffset);
                } else {
                    infoScrollView.scrollTo(0, (int) thirdOffset);
                }
            }
        });
    }

    /**
     * Detaches both listeners so the scroll listener can set the checked states without causing
     * scrollTo calls.
     */
    private void unbindRadioListeners() {
        typeGroup1.setOnCheckedChangeListener(null);
        typeGroup2.setOnCheckedChangeListener(null);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Both back buttons close the screen; the VIP button opens the membership page; join hands the
     * plan to PlanWeekActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_back) {
            finish();
        } else if (id == IdRes.ib_back2) {
            finish();
        } else if (id == IdRes.btn_vip) {
            FeatureRouter.getInstance().openVipMember(context);

        } else if (id == IdRes.btn_join) {
            PlanWeekActivity.startWithPlan(PlanInfoActivity.this, planDetail);
        }
    }

    /**
     * When PlanWeekActivity finishes with RESULT_OK for its request code, this screen closes as
     * well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlanWeekActivity.requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Button choice is redone on each resume, so a VIP status change made on another screen shows
     * on return. A free plan or a VIP user gets the join button; anyone else gets the VIP button.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (planDetail.isFree()) {
            joinButton.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.INVISIBLE);
        } else {
            if (UserOperationManager.get().isVip()) {
                joinButton.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.INVISIBLE);
            } else {
                joinButton.setVisibility(View.INVISIBLE);
                vipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    /**
     * Only loadCourse and loadWarmUpDetail are requested here, and the other presenter callbacks
     * are left empty.
     */
    @Override
    public void onPlanListFailed() {
    }

    /**
     * Only hides the loading indicator shown when the item was tapped; no message is shown.
     */
    @Override
    public void onCourseDataFailed() {
        hideLoading();
    }

    @Override
    public void onWarmUpDetailFailed() {
        hideLoading();
    }

    /**
     * Copies playing time and action count from the tapped PlanContent into the warm-up. It then
     * wraps the warm-up as the only entry of a new CourseData, tagged with this plan's id, and
     * opens ActionInfoActivity2.
     */
    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail warmUpDetail, int planItemNum, boolean isLockedCourse) {
        hideLoading();
        if (planContent != null) {
            warmUpDetail.setTotalPlayingTime(planContent.getTotalPlayingTime());
            warmUpDetail.setTotalActionCounts(planContent.getTotalActionCounts());
        }

        CourseData courseData = new CourseData();
        courseData.setPlanId(planDetail.getPlanId());
        List<WarmUpDetail> warmUpDetails = new ArrayList<>();
        warmUpDetails.add(warmUpDetail);
        courseData.setWarmUpDetail(warmUpDetails);
        courseData.setCourseTitle(warmUpDetail.getActionTitle());
        courseData.setCal(warmUpDetail.getCal());
        // Example: an action duration of 5 with 10 actions gives 50 for both the course duration
        // and the warm-up's total playing time. Other action types keep the total copied from
        // planContent.
        String actionType = warmUpDetail.getActionType();
        // for "count" actions the total time is the duration of one action times the number of actions
        if (actionType != null && actionType.equals("count")) {
            courseData.setCourseDuration(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
            warmUpDetail.setTotalPlayingTime(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
        } else {
            courseData.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        }

        LogUtils.log(tag, courseData.toString());
        ActionInfoActivity2.start(context, courseData, isLockedCourse);
    }

    @Override
    public void onCourseDataSuccess(CourseData courseData, int planItemNum, boolean isLockedCourse) {
        // Tags the course with this plan's id before opening the course page.
        hideLoading();
        courseData.setPlanId(planDetail.getPlanId());
        CourseInfoActivity.launch(context, courseData, isLockedCourse, 6);
    }

    @Override
    public void onPlanListSuccess(List list) {

    }

    @Override
    public void onHistoryPlanSuccess(HistoryPlan historyPlan) {

    }

    @Override
    public void onCourseListSuccess(List list) {

    }

    @Override
    public void onPlanDetailSuccess(PlanDetail detailResponse) {

    }

    @Override
    public void onCourseListFailed() {

    }

    @Override
    public void onJoinPlanSuccess() {

    }

    @Override
    public void onJoinPlanFailed() {

    }

    @Override
    public void onQuitPlanSuccess() {

    }


    @Override
    public void onQuitPlanFailed() {

    }

    @Override
    public void onPlanStatusSuccess(int ci) {

    }

    @Override
    public void onPlanStatusFailed() {

    }

    @Override
    public void onSleepMusicInfoFailed() {

    }

    @Override
    public void onPlanDetailFailed() {

    }

    @Override
    public void onSleepMusicInfoSuccess(SleepMusicInfo sleepMusicInfo) {

    }

    @Override
    public void onHistoryPlanFailed() {

    }

}
