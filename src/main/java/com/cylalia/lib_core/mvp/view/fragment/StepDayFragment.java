/*
 * Shows step history for one period type, chosen by the "date" and "type" arguments: day (0), week
 * (1), month (2) or year (3). It is laid out as a ViewPager of StepDay pages, and the user can
 * edit the daily step goal and the hourly walk goal. initData resolves the date range, reads the
 * stored goals, sets the header and builds the page list. Selecting a page writes its range into
 * the shared date, startDate and endDate fields and asks the presenter to load that period.
 * Results come back through showStepDetail for days and showStepTrend for longer periods, which
 * attach the data to the page at currentPosition and fill the summary views. The date chooser, the
 * arrow buttons and jumpToDate move the pager instead of loading directly.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caltenex.ble.scan.bean.CRPScanRecordInfo;
import com.cylalia.lib_core.adapter.StepDayAdapter;
import com.cylalia.lib_core.adapter.StepMonthAdapter;
import com.cylalia.lib_core.adapter.StepWeekAdapter;
import com.cylalia.lib_core.adapter.StepYearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.StepDetailActivity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.StepGoalDialog;
import com.cylalia.lib_core.widgets.StepWalkView;
import com.cylalia.lib_core.widgets.WalkGoalDialog;

import app.account.BluetoothStateHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import contract2.HealthDetailSyncView;
import contract2.HealthDetailView;

import org.greenrobot.eventbus.EventBus;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Acts as its own click listener for the date label, the arrows and the two goal rows, and as the
 * HealthDetailView given to the presenter; only the two step callbacks do any work.
 */
public class StepDayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {

    protected final String TAG = StepDayFragment.class.getSimpleName();
    /**
     * Index of the page on screen. initPager and onPageSelected set it and the arrow buttons step
     * it; the show callbacks use it to pick the StepDay that receives loaded data.
     */
    protected int currentPosition;
    protected ViewPager viewPager;
    protected CircleProgress3 circleProgress;
    /**
     * Period shown: 0 day, 1 week, 2 month, 3 year. It selects the branch taken when building
     * pages, selecting pages, looking up dates and setting headers.
     */
    protected int type;
    /**
     * Selected day as yyyy-MM-dd. In the daily view it follows the current page; it is also the
     * day reloaded after a goal change and the day the chooser opens on.
     */
    protected String date;
    /**
     * Raw list of StepDay pages, oldest first, shared with whichever adapter is active; each
     * entry's date is the first day of its day, week, month or year.
     */
    protected List days;
    protected TextView distanceValue;
    protected StepWalkView walkView;
    /**
     * Daily step target, 5000 until initData reads the stored value; it is the denominator of the
     * progress percentage.
     */
    protected int stepGoal = 5000;
    /**
     * Per-hour walking threshold: an hour whose entry reaches this value counts as achieved in the
     * walk view.
     */
    protected int walkGoal = 100;
    /**
     * First day of the shown week, month or year; parseDateRange does not set it in the daily
     * view.
     */
    protected String startDate;
    protected TextView progressText;
    protected TextView calcValue;
    protected TextView distanceUnit;
    protected RelativeLayout goalLayout;
    protected View infoLayout;
    protected TextView walkDesc;
    protected RelativeLayout walkLayout;
    private String endDate;
    private StepDayAdapter dayAdapter;
    private StepWeekAdapter weekAdapter;
    private StepMonthAdapter monthAdapter;
    private StepYearAdapter yearAdapter;
    /**
     * Fixed pattern and English locale, so date strings parse and format the same whatever the
     * device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private ImageView preButton;
    private TextView dateView;
    private ImageView nextButton;
    private CalendarDialog dateChooser;
    private TextView totalDistanceView;
    private TextView totalCalcView;
    private StepGoalDialog goalDialog;
    private TextView goalValue;
    private RelativeLayout walkGoalLayout;
    private TextView walkGoalValue;
    private WalkGoalDialog walkGoalDialog;
    /**
     * Read from the "metric" preference; when false, distances are multiplied into miles before
     * display.
     */
    private boolean metricUnit = true;

    /**
     * Shows the date chooser dialog
     *
     * @param date Current date string
     */
    private void showDateChooser(String date) {
        // The dialog and its listener are created only once; later calls just rebind the date. The
        // listener reads type, days and viewPager when a date is chosen, so it follows the
        // fragment's state at that moment.
        if (dateChooser == null) {
            dateChooser = new CalendarDialog(getActivity(), date).build();

            dateChooser.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String chooseDate) {
                    // The chosen date is kept even if no page covers it; position then stays at
                    // the current item and the pager does not move.
                    StepDayFragment.this.date = chooseDate;
                    // With no pages built there is nothing to move to.
                    if (days != null && days.size() > 0) {
                        int position = viewPager.getCurrentItem();
                        switch (type) {
                            case 0:
                                // Daily pages match on exact yyyy-MM-dd string equality.
                                for (int i = 0; i < days.size(); i++) {
                                    StepDay day = (StepDay) days.get(i);
                                    if (day.getDate().equals(StepDayFragment.this.date)) {
                                        position = i;
                                        break;
                                    }
                                }
                                break;
                            case 1:
                                // A week page covers its start date through six days later, both
                                // ends inclusive, compared as parsed millis; a chosen date four
                                // days after a page's start falls in that page.
                                long curT = DateUtils.parseToMillis(StepDayFragment.this.date, "yyyy-MM-dd");

                                for (int i = 0; i < days.size(); i++) {
                                    StepDay day = (StepDay) days.get(i);
                                    String date = day.getDate();
                                    String endDate = DateUtils.addDays(6, date);

                                    long beginT = DateUtils.parseToMillis(date, "yyyy-MM-dd");
                                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                                    LogUtils.print(TAG,"beginT = " + beginT + "endT = " +endT + "curT = " + curT);

                                    if (curT >= beginT && curT <= endT) {
                                        position = i;
                                        break;
                                    }
                                }
                                break;
                            case 2:
                                // A month page spans its start date to start plus days-in-month
                                // minus one, inclusive; for a 31-day month that is start plus 30.
                                curT = DateUtils.parseToMillis(StepDayFragment.this.date, "yyyy-MM-dd");

                                for (int i = 0; i < days.size(); i++) {
                                    StepDay day = (StepDay) days.get(i);
                                    String date = day.getDate();
                                    int maxDays = DateUtils.getDaysOfMonth(date);

                                    String endDate = DateUtils.addDays(maxDays - 1, date);

                                    long beginT = DateUtils.parseToMillis(date, "yyyy-MM-dd");
                                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                                    if (curT >= beginT && curT <= endT) {
                                        position = i;
                                        break;
                                    }
                                }
                                break;
                            case 3:
                                for (int i = 0; i < days.size(); i++) {
                                    StepDay day = (StepDay) days.get(i);
                                    String date = day.getDate();
                                    // A yearly page covers its start date up to, not including,
                                    // the next year's start. The loop stops at the first match in list
                                    // order, oldest page first.
                                    String endDate = DateUtils.addYears(1, date);

                                    long beginT = DateUtils.parseToMillis(date, "yyyy-MM-dd");
                                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                                    // Parsed again on each pass from chooseDate, which is the same
                                    // value just stored in the date field.
                                    curT = DateUtils.parseToMillis(chooseDate, "yyyy-MM-dd");

                                    if (curT >= beginT && curT < endT) {
                                        position = i;
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // When the index changes, setting the item fires onPageSelected, which
                        // updates the label and loads data; setting the same index does not
                        // reload.
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        // bind receives the current date and the "type_step" tag on every show.
        dateChooser.bind(date, "type_step");
        dateChooser.show();
    }

    /**
     * Fills date and type from the arguments, falling back to today and the daily view. For week,
     * month and year it then derives startDate and endDate around date through DateUtils. A parse
     * failure is only printed, leaving both bounds as they were.
     */
    private void parseDateRange() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing "date" key leaves date null; a missing "type" key gives 0.
            date = args.getString("date");
            type = args.getInt("type", 0);
        } else {
            date = DateUtils.formatDate(new Date());
            type = 0;
        }
        if (type == 1) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
                startDate = dateFormat.format(DateUtils.getWeekStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getWeekEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (type == 2) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
                startDate = dateFormat.format(DateUtils.getMonthStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getMonthEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(date)));
                startDate = dateFormat.format(DateUtils.getYearStart(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getYearEnd(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs date (yyyy-MM-dd) and type into the arguments that parseDateRange reads back during
     * initData.
     */
    public static StepDayFragment newInstance(String date, int type) {
        StepDayFragment fragment = new StepDayFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * toggle date type and navigate to specific date
     *
     * @param toggleType Date type after clicked
     * @param date       Date string for navigation
     */
    public void jumpToDate(int toggleType, String date) {
        LogUtils.print(TAG,"type = " + toggleType + " this type = " + this.type);
        // Nothing happens when toggleType equals this fragment's type. Otherwise the target page
        // is found using this fragment's own type, not toggleType, with the same matching rules as
        // the date chooser.
        if (type == toggleType) return;

        if (days != null && days.size() > 0) {
            // The date field is set before the search, so it holds the target even when no page
            // covers it and position stays at the current item.
            this.date = date;
            int position = viewPager.getCurrentItem();
            switch (type) {
                case 0:
                    for (int i = 0; i < days.size(); i++) {
                        StepDay day = (StepDay) days.get(i);
                        if (day.getDate().equals(this.date)) {
                            position = i;
                            break;
                        }
                    }
                    break;
                case 1:
                    // Weekly view: Find the week containing target date
                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");

                    // Same inclusive seven-day span as the chooser's weekly lookup.
                    for (int i = 0; i < days.size(); i++) {
                        StepDay day = (StepDay) days.get(i);
                        String dayDate = day.getDate();
                        String endDate = DateUtils.addDays(6, dayDate);

                        long beginT = DateUtils.parseToMillis(dayDate, "yyyy-MM-dd");
                        long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                        LogUtils.print(TAG,"beginT = " + beginT + "endT = " +endT + "curT = " + curT);

                        if (curT >= beginT && curT <= endT) {
                            position = i;
                            break;
                        }
                    }
                    break;
                case 2:
                    // Monthly view: Find the month containing target date
                    curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");

                    for (int i = 0; i < days.size(); i++) {
                        StepDay day = (StepDay) days.get(i);
                        String dayDate = day.getDate();
                        int maxDays = DateUtils.getDaysOfMonth(dayDate);

                        // The last day is start plus days-in-month minus one; for a 28-day month
                        // that is start plus 27.
                        String endDate = DateUtils.addDays(maxDays - 1, dayDate);

                        long beginT = DateUtils.parseToMillis(dayDate, "yyyy-MM-dd");
                        long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                        if (curT >= beginT && curT <= endT) {
                            position = i;
                            break;
                        }
                    }
                    break;
                case 3:
                default:
                    // Yearly view: Find the year containing target date
                    for (int i = 0; i < days.size(); i++) {
                        // case 3 shares this branch with default, so any other type value also
                        // uses the half-open yearly range: start ≤ date < start plus one year.
                        StepDay day = (StepDay) days.get(i);
                        String dayDate = day.getDate();
                        String endDate = DateUtils.addYears(1, dayDate);

                        long beginT = DateUtils.parseToMillis(dayDate, "yyyy-MM-dd");
                        long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

                        curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");

                        if (curT >= beginT && curT < endT) {
                            position = i;
                            break;
                        }
                    }
                    break;
            }

            // Moving the pager is what triggers the load for the new page.
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Show empty data placeholder when no step data is available
     */
    protected void showEmptyData() {
        // Resets the summary to placeholders in both the daily and the period views; distanceUnit
        // is null-checked, while the other views are used directly.
        distanceValue.setText("--");

        if (distanceUnit != null) {
            // The unit label uses the same metric choice as the value paths in showStepDetail and
            // showStepTrend.
            distanceUnit.setText(getString(metricUnit ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        }

        calcValue.setText("--");
        progressText.setText("--");
        circleProgress.setValue(0);
        List<Integer> data = new ArrayList<>();
        // Initialize with 24 hourly walking data points (0 = not achieved)
        for (int index = 0; index < 24; index++) {
            // Twenty-four zeros, one per hour, so the walk view draws every hour as not achieved.
            data.add(0);
        }
        walkView.setData(data, 100);
    }

    /**
     * Shows the step goal editor. The dialog and its confirm listener are built once, and the goal
     * passed in is pushed into the dialog before each show.
     */
    public void showStepGoalDialog(int goal) {
        if (goalDialog == null) {
            goalDialog = new StepGoalDialog(getActivity(), goal).buildView();
            goalDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm view id tv_pos acts; any other click routed here is
                    // ignored.
                    if (v.getId() == IdRes.tv_pos) {
                        goalDialog.hide();
                        stepGoal = goalDialog.getGoal();
                        // Saved under "step_goal", the key initData reads. The day is then
                        // reloaded so progress is recomputed against the new goal.
                        SPUtils.put(context, "step_goal", stepGoal);
                        goalValue.setText(stepGoal + "");

                        presenter.loadStepDay(date, 1000);
                        // The goal is sent to the watch only when the connection status is 2;
                        // which command is used depends on the watch type.
                        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                            if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                                // Watch type 6 receives the goal together with the user's height
                                // and weight, with the weight truncated to int.
                                WatchCommandSender.getInstance().setPsValues(stepGoal, UserOperationManager.get().getHeight(),
                                        (int) UserOperationManager.get().getWeight());
                            } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                // Watch types 9 and 10 share one command, with 0 as the second
                                // argument.
                                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendGoal(stepGoal, 0);
                            } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                                // Send step goal to CRP-based device
                                int platform = (int) SPUtils.get(context, SPUtils.KEY_MCU_PLATFORM,0);
                                // The stored MCU platform value, defaulting to 0, picks the
                                // sender; when it matches neither platform, nothing is sent.
                                if (platform == CRPScanRecordInfo.McuPlatform.PLATFORM_SIFLI.getValue()) {
                                    BluetoothStateHolder.getInstance().getBleClientManager().sendSifliStepGoal(stepGoal);
                                } else if (platform == CRPScanRecordInfo.McuPlatform.PLATFORM_JIELI.getValue()) {
                                    BluetoothStateHolder.getInstance().getBleClientManager().sendJieliStepGoal(stepGoal);
                                }
                            } else {
                                // Every other watch type uses the generic integer command with
                                // byte 0.
                                BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerWithByte(stepGoal, 0);
                            }
                        }
                        // Posted after every confirm, connected or not, so subscribers listening
                        // for "receive_change_step_goal" learn of the change.
                        EventBus.getDefault().post(new KeyValuePair("receive_change_step_goal"));
                    }
                }
            });
        }
        goalDialog.setGoal(goal);
        goalDialog.show();
    }

    /**
     * Walk goal editor, built once; the goal argument is used only when the dialog is first
     * created.
     */
    public void showWalkGoalDialog(int goal) {
        if (walkGoalDialog == null) {
            walkGoalDialog = new WalkGoalDialog(getActivity(), goal).create();
            walkGoalDialog.setPosClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == IdRes.tv_pos) {
                        walkGoalDialog.dismissDialog();
                        walkGoal = walkGoalDialog.getGoal();
                        // Stored as "walk_goal2", the key initData reads. Reloading the day
                        // redraws the hourly markers against the new threshold.
                        SPUtils.put(context, "walk_goal2", walkGoal);
                        walkGoalValue.setText(walkGoal + "");

                        presenter.loadStepDay(date, 1000);
                    }
                }
            });
        }
        walkGoalDialog.showDialog();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_step_day;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // metricUnit is read here, before any data callback formats a distance.
        metricUnit = (boolean) SPUtils.get(context, "metric", true);

        preButton = rootView.findViewById(IdRes.iv_pre);
        dateView = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);
        viewPager = rootView.findViewById(IdRes.vp_day);

        totalDistanceView = rootView.findViewById(IdRes.tv_total_distance);
        distanceValue = rootView.findViewById(IdRes.tv_distance_value);
        distanceUnit = rootView.findViewById(IdRes.tv_distance_unit);
        totalCalcView = rootView.findViewById(IdRes.tv_total_calc);
        calcValue = rootView.findViewById(IdRes.tv_calc_value);

        infoLayout = rootView.findViewById(IdRes.ll_info);
        goalLayout = rootView.findViewById(IdRes.rl_goal);
        goalValue = rootView.findViewById(IdRes.tv_goal_value);
        progressText = rootView.findViewById(IdRes.tv_progress);

        circleProgress = rootView.findViewById(IdRes.cp_progress);
        walkLayout = rootView.findViewById(IdRes.rl_walk);
        walkGoalLayout = rootView.findViewById(IdRes.rl_walk_goal);
        walkGoalValue = rootView.findViewById(IdRes.tv_walk_goal_value);
        walkView = rootView.findViewById(IdRes.sv_walk);
        walkDesc = rootView.findViewById(IdRes.tv_walk_des);

        // The fragment itself handles these clicks in onClick.
        dateView.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        walkGoalLayout.setOnClickListener(this);

        // Page selection is the one place that turns a page into a date range and asks the
        // presenter to load it. currentPosition is set first so the response is stored on this
        // page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected" + position + "size  = " + days.size());
                currentPosition = position;
                // The bounds check keeps position inside the page list.
                if (days != null && position <= days.size() - 1) {
                    if (type == 0) {
                        StepDay day = (StepDay) days.get(position);
                        date = day.getDate();
                        dateView.setText(DateUtils.convertDateFormat(date, getString(StringRes.app_date_format)));
                        // The daily view also passes the new day to the host activity;
                        // getActivity() must be a StepDetailActivity, or the cast fails.
                        presenter.loadStepDay(date, 1000);
                        ((StepDetailActivity) getActivity()).refreshFragments(0, date);
                    } else if (type == 1) {
                        StepDay day = (StepDay) days.get(position);
                        startDate = day.getDate();
                        // The week end is start plus six days, so seven days inclusive.
                        endDate = DateUtils.addDays(6, startDate);
                        long startT = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                        long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                        // The label shows the first and last day, each formatted with
                        // app_date_format3 and joined by a dash.
                        dateView.setText(DateUtils.formatMillis(startT + "", context.getString(StringRes.app_date_format3)) + "-" + DateUtils.formatMillis(endT + "", context.getString(StringRes.app_date_format3)));
                        presenter.loadStepWeek(startDate, endDate, 1000);
                    } else if (type == 2) {
                        StepDay day = (StepDay) days.get(position);
                        startDate = day.getDate();
                        int maxDays = DateUtils.getDaysOfMonth(startDate);
                        // The last day of the month is start plus days-in-month minus one; for a
                        // 30-day month that is start plus 29.
                        endDate = DateUtils.addDays(maxDays - 1, startDate);
                        long startT = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatMillis(startT + "", context.getString(StringRes.app_date_format2)));
                        presenter.loadStepMonth(startDate, endDate, 1000);
                    } else if (type == 3) {
                        StepDay day = (StepDay) days.get(position);
                        startDate = day.getDate();
                        endDate = DateUtils.getYearEndDate(startDate);
                        long startT = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatYear(startT + ""));
                        presenter.loadStepYear(startDate, endDate, 1000);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        // Must run before initPager: the weekly, monthly and yearly pages are all offsets from the
        // startDate it sets.
        parseDateRange();
        // Goals are loaded before the pager is built so the first response is measured against
        // stored values; the defaults match the field initialisers.
        stepGoal = (int) SPUtils.get(context, "step_goal", 5000);
        goalValue.setText(stepGoal + "");
        walkGoal = (int) SPUtils.get(context, "walk_goal2", 100);
        walkGoalValue.setText(walkGoal + "");

        // Headers are set once here, from type.
        updateHeaderViews();
        initPager();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        // This fragment is passed in as the view; the pager and goal code call the presenter's
        // loadStepDay, loadStepWeek, loadStepMonth and loadStepYear.
        return new BloodSugarPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first.
        super.onClick(view);

        int id = view.getId();
        if (id == IdRes.tv_date) {
            // Opens the chooser on the current date field.
            showDateChooser(date);
        } else if (id == IdRes.iv_pre) {
            // Previous stops at page 0. currentPosition is changed before the pager, so repeated
            // taps step one page each, and onPageSelected then reloads.
            if (currentPosition > 0) {
                currentPosition--;
                viewPager.setCurrentItem(currentPosition);
            }
        } else if (id == IdRes.iv_next) {
            // Next stops at the last page.
            if (currentPosition < days.size() - 1) {
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
            }
        } else if (id == IdRes.rl_goal) {
            showStepGoalDialog(stepGoal);
        } else if (id == IdRes.rl_walk_goal) {
            showWalkGoalDialog(walkGoal);
        }
    }

    @Override
    public void showHeartDetail(HealthHeartDetailData healthHeartDetailData) {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData healthGlucoseDetailData) {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData healthBloodDetailData) {

    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData healthOxygenDetailData) {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData healthSleepDetailData) {

    }

    /**
     * Daily result handler. It attaches the data to the page at currentPosition and marks that
     * page loaded, then fills totals, the goal ring and the hourly walk markers, or shows
     * placeholders when the step count is 0 or less.
     */
    @Override
    public void showStepDetail(HealthStepDetailData healthStepDetailData) {
        LogUtils.d(TAG, "onResponseDayStepData" + healthStepDetailData.toString());
        if (days != null && currentPosition <= days.size() - 1) {
            StepDay day = (StepDay) days.get(currentPosition);
            day.setStepData(healthStepDetailData);
            day.setFlag(true);
            // Only dayAdapter is refreshed, since this handler serves the daily view.
            dayAdapter.notifyDataSetChanged();
        }
        int totalSteps = healthStepDetailData.getStep();
        if (totalSteps > 0) {
            double totalDistance = healthStepDetailData.getDistance();
            if (!metricUnit) {
                // 0.62137 converts kilometres to miles; 5.0 km becomes 3.10685 before
                // NumberUtils.round with 2 places.
                totalDistance *= 0.62137;
            }
            distanceValue.setText("" + NumberUtils.round(totalDistance, 2));
            distanceUnit.setText(getString(metricUnit ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
            calcValue.setText("" + NumberUtils.round(healthStepDetailData.getCalorie(), 2));

            // Step goal completion percentage
            int progress = (int) Math.round((float) totalSteps / (float) stepGoal * 100);
            // 3750 steps against a 5000 goal gives 0.75 × 100 = 75, shown as "75%". Past the goal
            // the value goes above 100: 6000 steps gives 120.
            progressText.setText(progress + "%");
            circleProgress.setValue(progress);

            List<ColumnChartView.ColumnEntry> entryList = healthStepDetailData.getDataList();
            List<Integer> data = new ArrayList<>();
            // One value per hour: 1 when the walking goal is reached in that hour, else 0
            for (int indexHour = 0; indexHour < 24; indexHour++) {
                // For each hour 0–23, the first entry whose getTime()/60 equals that hour decides
                // the value: data ≥ walkGoal gives 1, less gives 0, and no entry gives 0. A time
                // of 125 maps to hour 2; with walkGoal 100 and data 120, that hour gets 1.
                int value = 0;
                for (ColumnChartView.ColumnEntry i : entryList) {
                    int hour = i.getTime() / 60;
                    int walk = i.getData();
                    if (hour == indexHour) {
                        if (walk < walkGoal) {
                            value = 0;
                        } else {
                            value = 1;
                        }
                        break;
                    }
                }
                data.add(value);
            }

            walkView.setData(data, 100);
        } else {
            showEmptyData();
        }
    }

    @Override
    public void showHeartTrend(HealthHeartDetailData healthHeartDetailData) {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData healthGlucoseDetailsData) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData healthBloodDetailsData) {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData healthOxygenDetailsData) {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData healthSleepDetailsData) {

    }

    /**
     * Result handler for week, month and year. It stores the data on the current page like
     * showStepDetail but fills only distance and calories, with no goal ring or hourly view.
     */
    @Override
    public void showStepTrend(HealthStepDetailData healthStepDetailData) {
        LogUtils.d(TAG, "onResponseDayStepData" + healthStepDetailData.toString());
        if (days != null && currentPosition <= days.size() - 1) {
            StepDay day = (StepDay) days.get(currentPosition);
            day.setStepData(healthStepDetailData);
            day.setFlag(true);
            // The adapter refreshed follows type: 1 week, 2 month, anything else year.
            if (type == 1)
                weekAdapter.notifyDataSetChanged();
            else if (type == 2)
                monthAdapter.notifyDataSetChanged();
            else
                yearAdapter.notifyDataSetChanged();
        }
        // A step total of 0 or less shows placeholders instead.
        if (healthStepDetailData.getStep() > 0) {
            double totalDistance = healthStepDetailData.getDistance();
            if (!metricUnit) {
                // Same kilometre-to-mile factor as the daily view.
                totalDistance *= 0.62137;
            }
            distanceValue.setText("" + NumberUtils.round(totalDistance, 2));
            distanceUnit.setText(getString(metricUnit ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
            calcValue.setText("" + NumberUtils.round(healthStepDetailData.getCalorie(), 2));
        } else {
            showEmptyData();
        }
    }

    protected void initPager() {
        // The list is rebuilt from scratch, so calling this again drops any page data already
        // loaded.
        days = new ArrayList<>();
        LogUtils.print(TAG,"init pager " + type);
        if (type == 0) {
            // Stays on today, the last page, when date is null or lies outside the 1000-day
            // window.
            currentPosition = 999;
            // Daily view: 1000 pages, one per day, ending today
            for (int dayIndex = 999; dayIndex >= 0; dayIndex--) {
                StepDay day = new StepDay();
                String curDate = DateUtils.getDateFromToday(-dayIndex, "yyyy-MM-dd");
                day.setDate(curDate);
                if (date != null && date.equals(curDate)) {
                    // Position counts from the oldest page: a date three days ago has dayIndex 3
                    // and lands on page 996.
                    currentPosition = 999 - dayIndex;
                }
                days.add(day);
            }

            dayAdapter = new StepDayAdapter(context, days);
            viewPager.setAdapter(dayAdapter);
            // Moving from item 0 to a different page fires onPageSelected, which loads that page's
            // data.
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 1) {
            currentPosition = 999;
            // Weekly view: 1000 pages, one per week, ending with the selected week
            for (int weekIndex = 999; weekIndex >= 0; weekIndex--) {
                StepDay day = new StepDay();
                // Each page steps back seven days from startDate, so page 999 is the selected week
                // and page 0 is 999 weeks earlier.
                String curDate = DateUtils.addDays(-weekIndex * 7, startDate);
                day.setDate(curDate);

                days.add(day);
            }

            weekAdapter = new StepWeekAdapter(context, days);
            // Tapping a date inside a week page asks the host activity to refresh with type 1 and
            // that date.
            weekAdapter.setListener(new StepYearAdapter.OnDateClickListener() {
                @Override
                public void onDateClick(String date) {
                    ((StepDetailActivity) getActivity()).refreshFragments(1, date);
                }
            });

            viewPager.setAdapter(weekAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 2) {
            currentPosition = 35;
            // Monthly view: Initialize 3 years (2 years before + current)
            for (int monthIndex = 35; monthIndex >= 0; monthIndex--) {
                // addMonths(-monthIndex, startDate) places startDate's month last, at index 35,
                // for 36 pages in all.
                StepDay day = new StepDay();
                String curDate = DateUtils.addMonths(-monthIndex, startDate);
                day.setDate(curDate);

                days.add(day);
            }

            monthAdapter = new StepMonthAdapter(context, days);
            // Date taps inside a month page refresh the host with type 2.
            monthAdapter.setListener(new StepYearAdapter.OnDateClickListener() {
                @Override
                public void onDateClick(String date) {
                    ((StepDetailActivity) getActivity()).refreshFragments(2, date);
                }
            });

            viewPager.setAdapter(monthAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 3) {
            // Yearly view: 11 years (10 years before + current)
            currentPosition = 10;
            // Page 10 is startDate's year and page 0 is ten years earlier.
            for (int yearIndex = 10; yearIndex >= 0; yearIndex--) {
                StepDay day = new StepDay();
                String curDate = DateUtils.addYears(-yearIndex, startDate);
                day.setDate(curDate);
                days.add(day);
            }

            yearAdapter = new StepYearAdapter(context, days);
            // Date taps inside a year page refresh the host with type 3.
            yearAdapter.setListener(new StepYearAdapter.OnDateClickListener() {
                @Override
                public void onDateClick(String date) {
                    ((StepDetailActivity) getActivity()).refreshFragments(3, date);
                }
            });

            viewPager.setAdapter(yearAdapter);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Update header UI based on date type
     */
    protected void updateHeaderViews() {
        // The daily view labels totals and shows the goal and walk sections. The other views label
        // averages and hide those sections with INVISIBLE, so they keep their layout space.
        if (type == 0) {
            totalDistanceView.setText(context.getString(StringRes.app_total_distance));
            totalCalcView.setText(context.getString(StringRes.total_consumption));
            goalLayout.setVisibility(View.VISIBLE);
            walkLayout.setVisibility(View.VISIBLE);
            walkDesc.setVisibility(View.VISIBLE);
        } else {
            totalDistanceView.setText(context.getString(StringRes.app_avg_distance));
            totalCalcView.setText(context.getString(StringRes.app_avg_calorie));
            goalLayout.setVisibility(View.INVISIBLE);
            walkLayout.setVisibility(View.INVISIBLE);
            walkDesc.setVisibility(View.INVISIBLE);
        }
    }
}
