/*
 * Shows one training plan passed in through the Intent: header image, title, week/day summary, a
 * list of intro images, a horizontal strip of plan days and the content items of the selected day.
 * Setup finds the plan day whose date falls on today's local calendar day, selects it and sets the
 * start button to a rest or start state. Tapping a day reloads the items, locked unless that day
 * is today. Tapping an item or the start button asks the presenter to load a warm-up, course or
 * sleep-music entry, and the presenter's startWarmUp, startCourse or startSleepMusic callback
 * opens the matching screen. Scroll position drives the floating header and two mirrored radio
 * groups, and checking a radio scrolls back to the intro or plan section.
 */
package com.cylalia.lib_core.mvp.view.activity;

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
import com.cylalia.lib_core.adapter.PlanDayAdapter2;
import com.cylalia.lib_core.adapter.PlanDetailsAdapter;
import com.cylalia.lib_core.adapter.PlanItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.CustomPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * The presenter built in createPresenter gets this activity as its PlanView2, so its results come
 * back through the callback methods below.
 */
public class PlanDetailActivity extends BaseBluetoothDataActivity<PlanPresenter>
        implements PlanView2 {

    private final String TAG = PlanDetailActivity.class.getSimpleName();

    /**
     * ibBack/ibMore and ibBack2/ibMore2 behave the same in onClick; the popup is anchored to
     * whichever more-button was tapped.
     */
    private ImageButton ibBack;
    private ImageButton ibBack2;
    private ImageButton ibMore;
    private ImageButton ibMore2;
    /**
     * Repeats the plan title inside rlHead, which is only visible once the page has scrolled past
     * planHeadLayoutTopMargin.
     */
    private TextView tvToolBar2;

    private ScrollView scrollView;

    //图标 标题 描述 介绍
    private ImageView ivHeadImg;
    private TextView tvTitle;
    private TextView tvDes;
    private RecyclerView rcyDetails;
    private PlanDetailsAdapter detailsAdapter;
    //周
    private RecyclerView vpWeek;
    private PlanDayAdapter2 dayAdapter;
    //日
    private RecyclerView rcyPlanItem;
    private PlanItemAdapter itemAdapter;
    private RelativeLayout rlDataEmpty;

    private RadioGroup rgType1;
    private RadioButton rbType1;
    private RadioButton rbType2;
    private RadioGroup rgType2;
    private RadioButton rbType3;
    private RadioButton rbType4;

    private RelativeLayout rlHead;
    private Button btnStartTrain;

    private PlanDetail planDetail;
    /**
     * Raw list of PlanInfo, one per plan day, indexed the same way as the positions in dayAdapter.
     */
    private List planInfoList;
    /**
     * Set only by item taps; startWarmUp copies its play time and action count into the loaded
     * warm-up.
     */
    private PlanContent currentContent;
    /**
     * Created once in initData2 and afterwards only cleared and refilled, followed by
     * itemAdapter.notifyDataSetChanged().
     */
    private List itemContentList;
    /**
     * Filled only by the start button with the selected day's full content list, then handed to
     * AutoPlay when a course or warm-up is started from that button.
     */
    private List selectedContentList;
    private CustomPopupWindow customPopupWindow;

    private List introImageList;

    /**
     * Scroll offset in pixels (156dp) beyond which the floating header rlHead is shown.
     */
    private float planHeadLayoutTopMargin = AppUtils.dipToPx(156f);

    /**
     * Scroll target for the intro tab (rb_type1 / rb_type3), 166dp in pixels.
     */
    private float llTitleTopMargin = AppUtils.dipToPx(166f);
    /**
     * Scroll target and tab-switch threshold for the plan section; the 400dp start value is
     * replaced in initData2 once the number of intro images is known.
     */
    private float llTitleBottomMargin = AppUtils.dipToPx(400f);
    /**
     * Index of today's entry in planInfoList, or 0 when no day matches. It is written only in
     * initData2, so the start button always uses this day even after another day is tapped in the
     * strip.
     */
    private int selectedIndex = 0;

    /**
     * Puts the PlanDetail under the "data" key, which readIntentExtras reads back as a Parcelable.
     */
    public static void start(Context context, PlanDetail planDetail) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", planDetail);
        intent.putExtras(bundle);
        intent.setClass(context, PlanDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_plan_detail;
    }

    @Override
    protected void initEvents() {
        // Binds every view; initData2 relies on these fields being set and calls methods on them
        // without null checks.
        ibBack = findViewById(IdRes.ib_back);
        ibBack2 = findViewById(IdRes.ib_back2);
        ibMore = findViewById(IdRes.ib_more);
        ibMore2 = findViewById(IdRes.ib_more2);
        tvToolBar2 = findViewById(IdRes.tv_toolbar2);
        scrollView = findViewById(IdRes.sv_info);

        //图标 标题 描述 介绍
        ivHeadImg = findViewById(IdRes.iv_head_img);
        tvTitle = findViewById(IdRes.tv_title);
        tvDes = findViewById(IdRes.tv_des);

        rgType1 = findViewById(IdRes.rg_type1);
        rbType1 = findViewById(IdRes.rb_type1);
        rbType2 = findViewById(IdRes.rb_type2);

        rcyDetails = findViewById(IdRes.rcy_details);

        //周
        vpWeek = findViewById(IdRes.vp_week);

        //日
        rcyPlanItem = findViewById(IdRes.rcy_plan_item);

        rlDataEmpty = findViewById(IdRes.rl_data_empty);

        rlHead = findViewById(IdRes.rl_head);

        rgType2 = findViewById(IdRes.rg_type2);
        rbType3 = findViewById(IdRes.rb_type3);
        rbType4 = findViewById(IdRes.rb_type4);

        btnStartTrain = findViewById(IdRes.btn_start_train);

        // All five clicks go to onClick below, which branches on the view id.
        ibBack.setOnClickListener(this);
        ibBack2.setOnClickListener(this);
        ibMore.setOnClickListener(this);
        ibMore2.setOnClickListener(this);
        btnStartTrain.setOnClickListener(this);

        // The default tabs are checked before setRadioListeners attaches the listeners, so this
        // initial check does not trigger a scrollTo.
        rbType1.setChecked(true);
        rbType3.setChecked(true);
        setRadioListeners();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // planDetail stays null when the Intent or its extras are missing; then all plan setup is
        // skipped and only the scroll listener is installed.
        readIntentExtras();

        if (planDetail != null) {
            ImageLoader.with(context).loadImage(planDetail.getHeadImg(), ivHeadImg);

            tvTitle.setText(planDetail.getTitle());
            tvToolBar2.setText(planDetail.getTitle());
            // Week and day counts are passed as strings into the formatted description resource.
            tvDes.setText(getString(StringRes.app_plan_des, planDetail.getWeek() + "", planDetail.getDay() + ""));

            introImageList = planDetail.getIntroduceImgList();
            // Turning off vertical scrolling leaves scrolling to the outer ScrollView, which moves
            // the whole page while this list lays out inline.
            rcyDetails.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            detailsAdapter = new PlanDetailsAdapter(context, introImageList);
            rcyDetails.setAdapter(detailsAdapter);

            // Bottom target equals top target plus (images − 0.4) × 360dp. For example, 3 images
            // give 166 + 2.6 × 360 = 1102dp, and 0 images give 166 − 144 = 22dp. introImageList
            // must be non-null here because size() is called on it.
            llTitleBottomMargin = llTitleTopMargin+(introImageList.size()-0.4f) * AppUtils.dipToPx(360f);

            // 获取本地时区的零点时间戳
            long timestamp = DateUtils.getDateSeconds(DateUtils.formatDate(new Date())) * 1000L;
            // The timestamp above formats today's date and parses it back to seconds, giving local
            // midnight, then ×1000 turns it into milliseconds to compare against each day.
            vpWeek.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            planInfoList = planDetail.getPlanList();

            if (planInfoList != null) {
                for (int i = 0; i < planInfoList.size(); i++) {
                    PlanInfo planInfo = (PlanInfo) planInfoList.get(i);
                    // Each day's millisecond date is reduced to seconds, formatted and parsed back
                    // to its own local midnight. Equal values mean the same calendar day, and the
                    // first match wins because of the break.
                    if (timestamp == DateUtils.getDateSeconds(DateUtils.formatSeconds(planInfo.getDate() / 1000L +"")) * 1000L){
                        selectedIndex = i;
                        // The off-day flag is the string "true", compared by equals on the value
                        // from getOffDay. If no day matches today, the button keeps its layout
                        // state and selectedIndex stays 0.
                        if (planInfo.getOffDay().equals("true")){
                            btnStartTrain.setEnabled(false);
                            btnStartTrain.setText(StringRes.app_today_rest);
                        }else{
                            btnStartTrain.setEnabled(true);
                            btnStartTrain.setText(StringRes.app_start_train);
                        }
                        break;
                    }
                }
            }

            // The day adapter is created even when planInfoList is null.
            dayAdapter = new PlanDayAdapter2(context, planInfoList);
            dayAdapter.setSelectedPosition(selectedIndex);
            vpWeek.setAdapter(dayAdapter);

            dayAdapter.setOnItemClickListener(new PlanDayAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Only the adapter's highlight moves here; selectedIndex keeps the day chosen
                    // at setup.
                    dayAdapter.setSelectedPosition(position);
                    dayAdapter.notifyDataSetChanged();

                    if (planInfoList != null && planInfoList.size() > 0) {
                        PlanInfo planInfo = (PlanInfo) planInfoList.get(position);
                        // Today's local midnight is recomputed on every tap, so the lock test
                        // follows the current date rather than the date the page was opened.
                        long timestamp = DateUtils.getDateSeconds(DateUtils.formatDate(new Date())) * 1000L;
                        if (planInfo != null) {
                            // A rest day shows no items and the empty placeholder.
                            if (planInfo.getOffDay().equals("true")) {
                                itemContentList.clear();
                                itemAdapter.notifyDataSetChanged();
                                rlDataEmpty.setVisibility(View.VISIBLE);
                            } else {
                                // Items are unlocked only when the tapped day is today. setLocked
                                // runs before notifyDataSetChanged, so the rebound rows pick up
                                // the new lock state.
                                if (DateUtils.getDateSeconds(DateUtils.formatSeconds(planInfo.getDate() / 1000L + "")) * 1000L == timestamp) {
                                    itemAdapter.setLocked(false);
                                } else {
                                    itemAdapter.setLocked(true);
                                }
                                itemContentList.clear();
                                if (planInfo.getContentList() != null) {
                                    itemContentList.addAll(planInfo.getContentList());
                                }
                                itemAdapter.notifyDataSetChanged();

                                //目前的锁定逻辑，可看但是只能跟随当天的进度进行训练，否则不可训练

                            if (itemContentList.size() > 0) {
                                rlDataEmpty.setVisibility(View.INVISIBLE);
                            } else {
                                rlDataEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                        }else {
                            // A null entry in planInfoList is treated like an empty day.
                            rlDataEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // The day and item click listeners use itemContentList and itemAdapter, which are only
            // assigned from here on. Taps arrive after initData2 returns, so both are set by then.
            itemContentList = new ArrayList();
            if (planInfoList != null && planInfoList.size() > 0) {
                // The initial list comes from selectedIndex, i.e. today's day or the first day.
                // When it is empty, rlDataEmpty keeps its layout visibility.
                List contentList = ((PlanInfo) planInfoList.get(selectedIndex)).getContentList();
                if (contentList != null && contentList.size() > 0) {
                    itemContentList.addAll(contentList);
                    rlDataEmpty.setVisibility(View.INVISIBLE);
                }
            }
            rcyPlanItem.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            itemAdapter = new PlanItemAdapter(context, itemContentList, false);
            rcyPlanItem.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(new PlanItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, boolean locked) {

                    // The bounds check guards against a tap that arrives while the list is being
                    // replaced.
                    if (itemContentList != null && position < itemContentList.size()) {

                        currentContent = (PlanContent) itemContentList.get(position);
                        if (currentContent != null) {
                            //type: 1 热身训练 2 集体课程 3 睡前准备
                            int type = currentContent.getType();

                            // Position-based taps pass buttonType 0, so the presenter's callback
                            // opens a detail screen and the row's locked flag is carried through
                            // to it.
                            if (type == 1) {
                                //热身动作
                                showLoading();
                                presenter.loadWarmUpDetail(currentContent.getId(), 0, locked);
                            } else if (type == 2) {
                                //课程
                                showLoading();
                                presenter.loadCourse(currentContent.getId(), 0, locked);
                            } else if (type == 3){

                                // A locked sleep item does nothing, and types other than 1–3 are
                                // ignored as well.
                                if (locked){

                                } else{
                                    showLoading();
                                    presenter.querySleepMusic(currentContent.getId());
                                }
                            }
                        }
                    }
                }
            });
        }

        // Installed even without a planDetail; in that case llTitleBottomMargin keeps its 400dp
        // default.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The visibility checks avoid calling setVisibility on every scroll event when the
                // state has not changed.
                if (scrollY > planHeadLayoutTopMargin) {

                    if (rlHead.getVisibility() == View.INVISIBLE) {
                        rlHead.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rlHead.getVisibility() == View.VISIBLE) {
                        rlHead.setVisibility(View.INVISIBLE);
                    }
                }

                // Both radio groups are kept in sync, so checking rbType3 alone tells which
                // section is marked. Listeners are removed while the buttons are flipped,
                // otherwise these setChecked calls would fire scrollTo and pull the page away from
                // where the user is scrolling. With 3 intro images the switch happens at about
                // 1102dp.
                if (scrollY < (int) llTitleBottomMargin) {
                    LogUtils.d(TAG,"1");
                    if (!rbType3.isChecked()) {
                        clearRadioListeners();
                        rbType1.setChecked(true);
                        rbType2.setChecked(false);
                        rbType3.setChecked(true);
                        rbType4.setChecked(false);
                        setRadioListeners();
                    }
                } else {

                    if (rbType3.isChecked()) {

                        LogUtils.d(TAG,"2");
                        clearRadioListeners();
                        rbType1.setChecked(false);
                        rbType2.setChecked(true);
                        rbType3.setChecked(false);
                        rbType4.setChecked(true);
                        setRadioListeners();
                    }
                }
            }
        });
    }

    /**
     * Both groups act alike: the first button scrolls to the intro top (166dp) and the other to
     * the plan section at llTitleBottomMargin. Checking a button is what triggers the scroll.
     */
    private void setRadioListeners() {
        rgType1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_type1) {
                    scrollView.scrollTo(0, (int) llTitleTopMargin);
                } else {
                    scrollView.scrollTo(0, (int) llTitleBottomMargin);
                }
            }
        });

        rgType2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_type3) {
                    scrollView.scrollTo(0, (int) llTitleTopMargin);
                } else {
                    scrollView.scrollTo(0, (int) llTitleBottomMargin);
                }
            }
        });
    }

    /**
     * Used as a pair with setRadioListeners around programmatic setChecked calls.
     */
    private void clearRadioListeners() {
        rgType1.setOnCheckedChangeListener(null);
        rgType2.setOnCheckedChangeListener(null);
    }

    /**
     * Reads the Parcelable under the same "data" key that start writes.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                planDetail = bundle.getParcelable("data");
            }
        }
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new CoursePresenter2(this);
    }

    @Override
    public void onPlanListLoaded(List planList) {

    }

    @Override
    public void onPlanDetailLoaded(PlanDetail planDetail) {

    }

    @Override
    public void onMusicListLoaded() {

    }

    @Override
    public void onContentListLoaded(List list) {

    }

    @Override
    public void onCourseSaved() {

    }

    /**
     * Reached after endPlan from the popup's delete entry; the plan screen closes once the plan is
     * ended.
     */
    @Override
    public void onPlanEnded() {
        hideLoading();
        finish();
    }

    @Override
    public void onCourseDataLoaded() {

    }

    /**
     * Each of these callbacks hides the spinner shown by showLoading before the presenter call.
     */
    @Override
    public void onOperationFailed() {
        hideLoading();
    }

    @Override
    public void onDeleteSucceeded() {
        hideLoading();
    }

    @Override
    public void onHistoryPlanLoaded(HistoryPlan historyPlan) {

    }

    @Override
    public void onPlanRefreshed() {

    }

    @Override
    public void onDayChanged(int dayOfPlan) {

    }

    @Override
    public void onAutoPlayEnd() {

    }

    @Override
    public void onPlanUpdated() {

    }

    @Override
    public void onOperationFinished() {
        hideLoading();
    }

    @Override
    public void onPlanCancelled() {

    }

    /**
     * A failed endPlan keeps the screen open and shows a toast.
     */
    @Override
    public void onEndPlanFailed() {
        hideLoading();
        showToast(getString(StringRes.app_end_plan_fail));
    }

    /**
     * buttonType 0 comes from an item tap and 1 from the start button. currentContent is set only
     * by item taps, so after the start button it holds the last tapped item, or null if none was
     * tapped.
     */
    @Override
    public void startWarmUp(WarmUpDetail warmUpDetail, int buttonType, boolean locked) {
        hideLoading();

        if (currentContent != null){
            warmUpDetail.setTotalPlayingTime(currentContent.getTotalPlayingTime());
            warmUpDetail.setTotalActionCounts(currentContent.getTotalActionCounts());
        }

        CourseData courseData = new CourseData();
        // planDetail is dereferenced here and in startCourse and startSleepMusic; these callbacks
        // only follow requests made from views set up when planDetail was non-null.
        courseData.setPlanId(planDetail.getPlanId());

        List warmUpList = new ArrayList();
        warmUpList.add(warmUpDetail);
        courseData.setWarmUpDetail(warmUpList);

        courseData.setCourseTitle(warmUpDetail.getActionTitle());
        courseData.setCal(warmUpDetail.getCal());
        String type = warmUpDetail.getActionType();
        // For counted actions, duration = per-action duration × count. For example, 5 × 12 gives
        // 60, written to both the course and the warm-up detail. Any other type uses the total
        // playing time as it is.
        if (type != null && type.equals("count")) {
            courseData.setCourseDuration(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
            warmUpDetail.setTotalPlayingTime(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
        } else {
            courseData.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        }
        LogUtils.d(TAG, courseData.toString());

        // An item tap opens the action info screen with the row's lock state. The start button
        // stores the day's content list as AutoPlay in UserOperationManager, then starts playback
        // with mode 3.
        if (buttonType == 0) {
            ActionInfoActivity2.start(context,courseData, locked);
        } else {
            AutoPlay autoPlay = new AutoPlay();
            autoPlay.setContentList(selectedContentList);
            UserOperationManager.get().setAutoPlay(autoPlay);
            CoursePlayActivity.start(context, courseData, 3);
        }
    }

    /**
     * Same split as startWarmUp: buttonType 0 opens course info with the lock flag, and any other
     * value stores AutoPlay and plays with mode 6.
     */
    @Override
    public void startCourse(CourseData courseData, int buttonType, boolean locked) {
        hideLoading();

        courseData.setPlanId(planDetail.getPlanId());

        if (buttonType == 0) {
            CourseInfoActivity.launch(context, courseData, locked,6);

        } else {

            AutoPlay autoPlay = new AutoPlay();
            autoPlay.setContentList(selectedContentList);
            UserOperationManager.get().setAutoPlay(autoPlay);

            CoursePlayActivity.start(context, courseData,6);
        }
    }

    /**
     * Tags the music with this plan's id and title before launching playback.
     */
    @Override
    public void startSleepMusic(SleepMusicInfo sleepMusicInfo) {

        hideLoading();

        sleepMusicInfo.setPlanId(planDetail.getPlanId());
        sleepMusicInfo.setPlanTitle(planDetail.getTitle());

        //睡眠冥想
        SleepMusicPlayActivity.launchWithFlag(context, sleepMusicInfo,true);
    }


    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Dark status-bar text and dark navigation icons on a coloured navigation bar.
     */
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == IdRes.ib_back) {
            finish();
        } else if (id == IdRes.ib_back2) {
            finish();
        } else if (id == IdRes.ib_more) {
            showMorePopup(ibMore);
        } else if (id == IdRes.ib_more2) {
            showMorePopup(ibMore2);
        } else if (id == IdRes.btn_start_train) {

            // Uses selectedIndex from setup rather than the day currently highlighted in the
            // strip.
            if (planInfoList != null && selectedIndex < planInfoList.size()) {
                PlanInfo planInfo = (PlanInfo) planInfoList.get(selectedIndex);
                if (planInfo != null) {
                    selectedContentList = planInfo.getContentList();

                    if (selectedContentList != null && selectedContentList.size() > 0) {
                        // Only the first content item is loaded; the full list goes into AutoPlay
                        // when the started screen is a warm-up or course. Any type other than 1 or
                        // 2 falls through to sleep music, without the lock check that item taps
                        // apply.
                        PlanContent content = (PlanContent) selectedContentList.get(0);
                        if (content != null) {
                            //type: 1 热身训练 2 集体课程 3 睡前准备
                            int type = content.getType();
                            if (type == 1) {
                                //热身
                                showLoading();
                                presenter.loadWarmUpDetail(content.getId(), 1, false);
                            } else if (type == 2) {
                                //课程
                                showLoading();
                                presenter.loadCourse(content.getId(), 1, false);
                            } else {
                                //睡前准备
                                showLoading();
                                presenter.querySleepMusic(content.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A new popup is built only when none exists or the previous one is closed, so tapping while
     * it is showing does nothing.
     */
    private void showMorePopup(View anchorView) {

        if (customPopupWindow == null || !customPopupWindow.isShowing()) {

            customPopupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                    .setWindowAlpha(1f)
                    .setContentLayout(LayoutRes.view_plan_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setListener((contentView, layoutId) -> {

                        RelativeLayout rlClock = contentView.findViewById(IdRes.rl_clock);
                        RelativeLayout rlDelete = contentView.findViewById(IdRes.rl_delete);

                        rlClock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customPopupWindow.dismiss();
                                // Opens the reminder screen for this plan after closing the popup.
                                PlanClockActivity2.launch(PlanDetailActivity.this, planDetail);
                            }
                        });

                        rlDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customPopupWindow.dismiss();
                                showLoading();
                                // The result arrives in onPlanEnded (the screen closes) or
                                // onEndPlanFailed (a toast is shown).
                                presenter.endPlan(planDetail.getPlanId());
                            }
                        });

                    })
                    .setTouchable(true)
                    .build();

            customPopupWindow.showAsDropDown(anchorView);
        }
    }
}
