/*
 * Shows the history of one health metric as a pager of day, week or month pages, and offers a
 * start/stop measurement panel for a connected watch. The metric comes from type and the period
 * from position. initData fixes today and the current week and month, then requestData asks the
 * presenter for the newest period. Each show* callback builds a page with a create*View method and
 * passes it to addPageView, which files it by the bean's count and keeps requesting one period
 * earlier until five pages exist. Moving to a lower page loads one more older period, and live
 * Bluetooth readings update the newest page only while it is still the lowest page visited.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.cylalia.lib_core.adapter.HealthDetailAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.HealthDetailActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.SleepChartView;
import com.cylalia.lib_core.widgets.SleepHistogramView;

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

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * Serves as the presenter's HealthDetailView, the pager's page listener and the activity's back
 * handler. The base class supplies presenter, context, rootView and the Bluetooth data callbacks
 * that the on*Data overrides extend by calling super first.
 */
public class HealthDetailFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView, ViewPager.OnPageChangeListener, HealthDetailActivity.OnFragmentBackListener {
    private static final String TAG = HealthDetailFragment.class.getSimpleName();

    /**
     * 1.1、表头-步数-天
     * <p>
     * 1.2、表头-步数-周
     * <p>
     * 1.3、表头-步数-月
     */
    private final static int TYPE_SPORT_STEP = 101;
    /**
     * 2.1、表头-睡眠-天
     * <p>
     * 2.2、表头-睡眠-周
     * <p>
     * 2.3、表头-睡眠-月
     */
    private final static int TYPE_SPORT_SLEEP = 102;
    /**
     * 3.1、表头-心率-天
     * <p>
     * 3.2、表头-心率-周
     * <p>
     * 3.3、表头-心率-月
     */
    private final static int TYPE_SPORT_HEART = 103;
    /**
     * 4.1、表头-血压-天
     * <p>
     * 4.2、表头-血压-周
     * <p>
     * 4.3、表头-血压-月
     */
    private final static int TYPE_SPORT_BLOOD = 104;

    /**
     * 5.1、表头-血氧-天
     * <p>
     * 5.2、表头-血氧-周
     * <p>
     * 5.3、表头-血氧-月
     */
    private final static int TYPE_SPORT_OXYGEN = 105;

    /**
     * One of the TYPE_SPORT_* codes from the arguments. It stays 0 when none was given, which
     * matches no branch, so nothing is requested and no page is built.
     */
    private int type = 0;
    /**
     * Period of each page: 0 is day, 1 is week and 2 is month, as requestData and
     * updateSelectDayText read it. Every create*View also reads it to choose the chart mode.
     */
    private int position = 0;

    //判断是否是测量中
    private boolean measuring = false;

    /**
     * Header text for the page on screen; updateSelectDayText sets it at start and onPageSelected
     * rewrites it from pageTitles.
     */
    private TextView selectDayText;
    private ViewPager viewPager;
    /**
     * Measurement panel holding the start button, gif, image and reading text; updateStartLayout
     * decides whether it appears at all.
     */
    private ConstraintLayout startLayout;
    private Button startButton;
    private TextView startDataText;
    private TextView startUnitText;
    private GifView startGif;
    private ImageView startImage;
    private ImageView turnLeftView;
    private ImageView turnRightView;

    /**
     * Adapter over the page-view array; it only receives views once five pages exist, or when a
     * single slot is replaced.
     */
    private HealthDetailAdapter detailAdapter;

    /**
     * Every date string the fragment stores, compares or sends to the presenter uses this
     * yyyy-MM-dd form. Locale.ENGLISH keeps the digits ASCII whatever the device language is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Day requested next in day view; for week and month it is the anchor from which the next
     * older period's bounds are recomputed.
     */
    private String selectedDay;
    /**
     * Set once in initDates and never moved; live day readings are only shown when their timestamp
     * formats to exactly this string.
     */
    private String todayDate;
    /**
     * Bounds of the week being requested. They move back one week each time an older week page is
     * loaded.
     */
    private String thisWeekFirstDay;
    private String thisWeekEndDay;
    /**
     * Bounds of the month being requested, moved back one month per older month page in the same
     * way as the week bounds.
     */
    private String thisMonthFirstDay;
    private String thisMonthEndDay;
    /**
     * Copy of the starting week's bounds taken in initDates. Unlike thisWeekFirstDay they never
     * move, so live readings are still tested against the newest week after older pages have
     * loaded.
     */
    private String weekStartDay;
    private String weekEndDay;
    /**
     * Fixed copy of the starting month's bounds, used by the live-data handlers for the same
     * reason as weekStartDay.
     */
    private String monthStartDay;
    private String monthEndDay;

    /**
     * Titles of pages already added, used to spot duplicates. A title seen again makes addPageView
     * replace the view instead of adding a page and requesting further back.
     */
    private ArrayList loadedDates = new ArrayList();
    /**
     * Pages live in slots 0 to 1000. The newest period sits at slot 1000 and each older one a slot
     * lower, so at most 1001 periods can be paged through.
     */
    private String[] pageTitles = new String[1001];
    private View[] pageViews = new View[1001];
    /**
     * Slot sent with the next request. It starts at the newest slot and drops by one before each
     * older request. For example, after the five preloaded pages it is 996.
     */
    private int pageIndex = 1000;
    /**
     * The newest slot. Responses whose count equals it are kept as the base for live merges, and
     * live readings are only routed while lastSelectedPage still equals it.
     */
    private int initialIndex = 1000;
    /**
     * Number of distinct titles added so far. Reaching 5 ends the preload chain and hands the
     * views to the adapter.
     */
    private int loadedCount = 0;
    /**
     * Lowest page selected so far. onPageSelected only changes it on a move to a smaller page, so
     * moving back up leaves it where it was.
     */
    private int lastSelectedPage = 1000;
    /**
     * Set by onPageSelected and cleared on every scroll-state change. This lets
     * onPageScrollStateChanged tell a drag that landed on a new page from one that stayed put.
     */
    private boolean pageScrolling = false;
    /**
     * 是否是公制单位  true =  公制 km
     */
    private boolean metricUnits = true;

    //根据周/月请求到最新一天的实体
    private HealthStepDetailData stepDetail;
    /**
     * Like stepDetail, these hold the newest-period bean, the one whose count equals initialIndex.
     * The week and month live handlers pass it to the presenter's save* call and drop the reading
     * while it is still null.
     */
    private HealthHeartDetailData heartDetail;
    private HealthBloodDetailData bloodDetail;
    private HealthOxygenDetailData oxygenDetail;

    /**
     * Only used to post and cancel timeoutRunnable; handleMessage adds nothing to the base
     * Handler. Binding it to the main looper keeps the timeout on the UI thread.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * One shared runnable is posted for every start or stop press. Keeping a single instance is
     * what lets each measurement callback cancel it with removeCallbacks.
     */
    private Runnable timeoutRunnable = this::postTimeout;

    /**
     * Factory that puts type and position into the arguments. initViews reads them back, so a
     * fragment created any other way keeps both at 0.
     */
    public static HealthDetailFragment newInstance(int type, int position) {
        HealthDetailFragment fragment = new HealthDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Moves selectedDay to the day before dateString. If parsing fails, the calendar keeps the
     * current time and the result becomes yesterday.
     */
    private void setPreviousDay(String dateString) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(Objects.requireNonNull(dateFormat.parse(dateString)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, -1);// 减1天
        selectedDay = dateFormat.format(cal.getTime());
    }

    /**
     * Sets thisMonthFirstDay and thisMonthEndDay to the bounds of the month holding dateString. On
     * a parse failure both keep their previous values.
     */
    private void updateMonthRange(String dateString) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(Objects.requireNonNull(dateFormat.parse(dateString)));
            thisMonthFirstDay = dateFormat.format(DateUtils.getFirstDayOfMonth(cal.getTime()));
            thisMonthEndDay = dateFormat.format(DateUtils.getLastDayOfMonth(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mThisMonthFirstDay = " + thisMonthFirstDay + " ; mThisMonthEndDay = " + thisMonthEndDay);
    }

    /**
     * 测量指令下发的类型码
     */
    private int getTypeCode() {
        // Measurement kind sent as the second argument of the start and stop commands. Any type
        // outside the five constants yields 0.
        int codeType = 0;
        switch (type) {
            case TYPE_SPORT_STEP: {//
                codeType = 3;
                break;
            }
            case TYPE_SPORT_SLEEP: {//
                codeType = 1;
                break;
            }
            case TYPE_SPORT_HEART: {//
                codeType = 2;
                break;
            }
            case TYPE_SPORT_BLOOD: {//
                codeType = 5;
                break;
            }
            case TYPE_SPORT_OXYGEN: {//
                codeType = 7;
                break;
            }

            default:
                break;
        }
        return codeType;
    }

    /**
     * Sets thisWeekFirstDay and thisWeekEndDay from DateUtils' week bounds for the week holding
     * dateString. On a parse failure the old bounds stay.
     */
    private void updateWeekRange(String dateString) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(Objects.requireNonNull(dateFormat.parse(dateString)));
            thisWeekFirstDay = dateFormat.format(DateUtils.getFirstDayOfWeek(cal.getTime()));
            thisWeekEndDay = dateFormat.format(DateUtils.getLastDayOfWeek(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "mThisWeekFirstDay = " + thisWeekFirstDay + " ; mThisWeekEndDay = " + thisWeekEndDay);
    }

    /**
     * Builds a blood pressure page with average DBP and SBP in the first two fields. The DBP and
     * SBP series are drawn as two lines on a column chart.
     */
    private View createBloodView(HealthBloodDetailData data) {
        View bloodView = LayoutInflater.from(context).inflate(LayoutRes.layout_blood_detail_item, null);
        ((TextView) bloodView.findViewById(IdRes.detail_first_tv_unit)).setText(StringRes.string_avg_dbp_unit);
        ((TextView) bloodView.findViewById(IdRes.detail_second_tv_unit)).setText(StringRes.string_avg_sbp_unit);
        // INVISIBLE rather than GONE keeps the space of the unused third and fourth rows, so the
        // two shown fields keep their place in the grid.
        bloodView.findViewById(IdRes.detail_four_ll).setVisibility(View.INVISIBLE);
        bloodView.findViewById(IdRes.detail_third_ll).setVisibility(View.INVISIBLE);
        ((TextView) bloodView.findViewById(IdRes.detail_first_tv)).setText(String.valueOf(data.getAvgDBP()));
        ((TextView) bloodView.findViewById(IdRes.detail_second_tv)).setText(String.valueOf(data.getAvgSBP()));
        ColumnChartView columnChartView = bloodView.findViewById(IdRes.detail_blood_columnChartView);
        // Chart mode follows position, with 0 for day, 1 for week and 2 for month. Any other
        // position leaves the chart in its own default mode.
        if (position == 0) {
            columnChartView.setMode(0);
        } else if (position == 1) {
            columnChartView.setMode(1);
        } else if (position == 2) {
            columnChartView.setMode(2);
        }
        columnChartView.setFirstLineValue(data.getDbpData());
        columnChartView.setSecondLineValue(data.getSbpData());
        // Blood pressure uses a fixed chart maximum of 200 whatever the data holds, so values
        // above it are not rescaled.
        columnChartView.setMaxValue(200.0F);
        columnChartView.refresh();
        return bloodView;
    }

    /**
     * Sets selectedDay and todayDate to the device's current date and fills both the moving and
     * the fixed week and month bounds from it. It must run before updateSelectDayText and
     * requestData, which read these fields.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        selectedDay = dateFormat.format(calendar.getTime());
        todayDate = selectedDay;
        updateWeekRange(selectedDay);
        updateMonthRange(selectedDay);

        weekStartDay = thisWeekFirstDay;
        weekEndDay = thisWeekEndDay;
        monthStartDay = thisMonthFirstDay;
        monthEndDay = thisMonthEndDay;
    }

    /**
     * Builds a heart-rate page with average, maximum and minimum, the bean's heart value as title,
     * and a chart of its data series.
     */
    private View createHeartView(HealthHeartDetailData data) {
        View heartView = LayoutInflater.from(context).inflate(LayoutRes.layout_heart_detail_item, null);
        ((TextView) heartView.findViewById(IdRes.detail_first_tv_unit)).setText(StringRes.avg_heart_once);
        ((TextView) heartView.findViewById(IdRes.detail_second_tv_unit)).setText(StringRes.max_heart_once);
        ((TextView) heartView.findViewById(IdRes.detail_third_tv_unit)).setText(StringRes.min_heart_once);
        heartView.findViewById(IdRes.detail_four_ll).setVisibility(View.INVISIBLE);
        ((TextView) heartView.findViewById(IdRes.detail_first_tv)).setText(String.valueOf(data.getAvgHeart()));
        ((TextView) heartView.findViewById(IdRes.detail_second_tv)).setText(String.valueOf(data.getMaxHeart()));
        ((TextView) heartView.findViewById(IdRes.detail_third_tv)).setText(String.valueOf(data.getMinHeart()));

        // The title's time label is removed, leaving only the heart value in the header.
        heartView.findViewById(IdRes.heart_title_time).setVisibility(View.GONE);
        ((TextView) heartView.findViewById(IdRes.heart_title_heart)).setText(String.valueOf(data.getHeart()));
        //detail_heart_columnChartView
        ColumnChartView columnChartView = heartView.findViewById(IdRes.detail_heart_columnChartView);

        if (position == 0) {
            columnChartView.setMode(0);
        } else if (position == 1) {
            columnChartView.setMode(1);
        } else if (position == 2) {
            columnChartView.setMode(2);
        }

        columnChartView.setFirstLineValue(data.getData());
        // A zero or negative maximum, as in a period with no readings, falls back to 200 so the
        // chart still has a non-zero scale.
        if (data.getMaxHeart() > 0) {
            columnChartView.setMaxValue(data.getMaxHeart());
        } else {
            columnChartView.setMaxValue(200.0F);
        }

        columnChartView.refresh();
        return heartView;
    }

    /**
     * Builds a blood oxygen page with the bean's oxygen value as title plus average, maximum and
     * minimum. The chart is capped at a fixed maximum of 100.
     */
    private View createOxygenView(HealthOxygenDetailData data) {
        View heartView = LayoutInflater.from(context).inflate(LayoutRes.layout_oxygen_detail_item, null);
        ((TextView) heartView.findViewById(IdRes.detail_oxygen_title)).setText(String.valueOf(data.getOxygen()));
        ((TextView) heartView.findViewById(IdRes.detail_first_tv_unit)).setText(StringRes.avg_oxygen);
        ((TextView) heartView.findViewById(IdRes.detail_second_tv_unit)).setText(StringRes.max_oxygen);
        ((TextView) heartView.findViewById(IdRes.detail_third_tv_unit)).setText(StringRes.min_oxygen);
        heartView.findViewById(IdRes.detail_four_ll).setVisibility(View.INVISIBLE);
        ((TextView) heartView.findViewById(IdRes.detail_first_tv)).setText(String.valueOf(data.getAvgOxygen()));
        ((TextView) heartView.findViewById(IdRes.detail_second_tv)).setText(String.valueOf(data.getMaxOxygen()));
        ((TextView) heartView.findViewById(IdRes.detail_third_tv)).setText(String.valueOf(data.getMinOxygen()));

        ColumnChartView columnChartView = heartView.findViewById(IdRes.detail_oxygen_columnChartView);

        if (position == 0) {
            columnChartView.setMode(0);
        } else if (position == 1) {
            columnChartView.setMode(1);
        } else if (position == 2) {
            columnChartView.setMode(2);
        }

        columnChartView.setFirstLineValue(data.getData());
        columnChartView.setMaxValue(100.0F);

        columnChartView.refresh();
        return heartView;
    }

    /**
     * Builds a sleep page: deep, light, total and awake durations as hours:minutes, a chart picked
     * by period, and total sleep as the title.
     */
    private View createSleepView(HealthSleepDetailData data) {
        View sleepView = LayoutInflater.from(context).inflate(LayoutRes.layout_sleep_detail_item, null);
        ((TextView) sleepView.findViewById(IdRes.detail_first_tv_unit)).setText(StringRes.deep_sleep_duration);
        ((TextView) sleepView.findViewById(IdRes.detail_second_tv_unit)).setText(StringRes.light_sleep_duration);
        ((TextView) sleepView.findViewById(IdRes.detail_third_tv_unit)).setText(StringRes.sleep_duration);
        ((TextView) sleepView.findViewById(IdRes.detail_four_tv_unit)).setText(StringRes.awake_duration);

        // Minute counts become zero-padded hours:minutes, so 135 minutes gives 02:15. Hours are
        // not wrapped, so 1500 minutes gives 25:00.
        String deepTimeStr = String.format(Locale.ENGLISH, "%02d", data.getDeepSleep() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", data.getDeepSleep() % 60);
        // The second field adds light sleep and eye time before formatting, so 100 plus 20 minutes
        // shows 02:00.
        String lightEyeTimeStr = String.format(Locale.ENGLISH, "%02d", (data.getLightSleep() + data.getEyeTime()) / 60) + ":" + String.format(Locale.ENGLISH, "%02d", (data.getLightSleep() + data.getEyeTime()) % 60);
        String awakeTimeStr = String.format(Locale.ENGLISH, "%02d", data.getAwakeTime() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", data.getAwakeTime() % 60);
        String sleepTimeStr = String.format(Locale.ENGLISH, "%02d", data.getSleepTime() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", data.getSleepTime() % 60);

        ((TextView) sleepView.findViewById(IdRes.detail_first_tv)).setText(deepTimeStr);
        ((TextView) sleepView.findViewById(IdRes.detail_second_tv)).setText(lightEyeTimeStr);
        ((TextView) sleepView.findViewById(IdRes.detail_third_tv)).setText(sleepTimeStr);
        ((TextView) sleepView.findViewById(IdRes.detail_four_tv)).setText(awakeTimeStr);

        SleepChartView sleepChartView = sleepView.findViewById(IdRes.detail_sleepChartView);
        SleepHistogramView histogramView = sleepView.findViewById(IdRes.detail_sleepHistogramView);

        // Day view draws the night's segments on the sleep chart and hides the histogram. Week and
        // month do the opposite, using histogram mode 0 for week and 1 for month or any other
        // position. Null or empty data clears the shown chart.
        if (position == 0) {
            sleepChartView.setVisibility(View.VISIBLE);
            histogramView.setVisibility(View.GONE);

            List<SleepChartView.SleepSegment> datas = data.getChartDataList();

            if (datas != null && datas.size() > 0) {
                sleepChartView.setValue(datas);
            } else {
                sleepChartView.clear();
            }
        } else {
            sleepChartView.setVisibility(View.GONE);
            histogramView.setVisibility(View.VISIBLE);

            if (position == 1) {
                histogramView.setMode(0);
            } else {
                histogramView.setMode(1);
            }

            List<SleepHistogramView.ValueBean> list = data.getHistogramDataList();
            if (list != null && list.size() > 0) {
                histogramView.setValue(list);
            } else {
                histogramView.clear();
            }
        }

        // The title shows total sleep with unit letters, so 450 minutes reads 07h 30m. The
        // separate unit view is hidden because the unit is already in the text.
        String sleepTimeStr2 = String.format(Locale.ENGLISH, "%02d", data.getSleepTime() / 60)
                + "h " + String.format(Locale.ENGLISH, "%02d", data.getSleepTime() % 60) + "m";
        ((TextView) sleepView.findViewById(IdRes.total_title_tv)).setTextColor(context.getResources().getColor(ColorRes.color_0A1648));
        ((TextView) sleepView.findViewById(IdRes.total_title_tv)).setText(sleepTimeStr2);
        sleepView.findViewById(IdRes.total_title_tv_unit).setVisibility(View.GONE);
        return sleepView;
    }

    /**
     * 显示测量中gif
     */
    private void showMeasuringGif() {
        // Puts the panel in its idle look: the reading is reset to -- and hidden along with its
        // unit, and the gif view is shown.
        startDataText.setVisibility(View.GONE);
        startDataText.setText("--");
        startUnitText.setVisibility(View.GONE);
        startGif.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the measurement panel only in day view, when device capability data exists and its
     * flag for this metric allows a start. Steps and sleep never show it, and a type outside the
     * five leaves the panel as inflated.
     */
    private void updateStartLayout() {
        if (position != 0) {
            startLayout.setVisibility(View.GONE);
            return;
        }
        // Without capability data there is no way to know whether the watch can measure, so the
        // panel is hidden.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            startLayout.setVisibility(View.GONE);
            return;
        }

        switch (type) {
            case TYPE_SPORT_HEART: {
                showMeasuringGif();
                startImage.setImageResource(DrawableRes2.ic_heart_start_bg);
                startGif.setGifResource(DrawableRes2.ic_heart_rate_measuring);
                startButton.setTextColor(context.getResources().getColor(ColorRes.color_heart_start_btn_text));
                // The panel is styled first and only then made visible or hidden by the device
                // flag, so a hidden panel is already prepared.
                startLayout.setVisibility(deviceAdapterData.getHeartStart() ? View.VISIBLE : View.GONE);
                break;
            }
            case TYPE_SPORT_OXYGEN: {
                showMeasuringGif();
                startImage.setImageResource(DrawableRes2.ic_blood_oxygen_start_bg);
                startGif.setGifResource(DrawableRes2.ic_blood_oxygen_measuring);
                startButton.setTextColor(context.getResources().getColor(ColorRes.color_oxygen_start_btn_text));
                startLayout.setVisibility(deviceAdapterData.getBloodOxygenStart() ? View.VISIBLE : View.GONE);
                break;
            }
            case TYPE_SPORT_BLOOD: {
                showMeasuringGif();
                startImage.setImageResource(DrawableRes2.ic_blood_pressure_start_bg);
                startGif.setGifResource(DrawableRes2.ic_blood_pressure_measuring);
                startButton.setTextColor(context.getResources().getColor(ColorRes.color_pressure_start_btn_text));
                startLayout.setVisibility(deviceAdapterData.getBloodPressureStart() ? View.VISIBLE : View.GONE);
                break;
            }
            case TYPE_SPORT_STEP: {
                startLayout.setVisibility(View.GONE);
                break;
            }
            case TYPE_SPORT_SLEEP: {
                startLayout.setVisibility(View.GONE);
                break;
            }


        }
    }

    /**
     * Builds a step page with the period's maximum, distance, duration and calories, the total
     * step count as title, and a histogram chart.
     */
    private View createStepView(HealthStepDetailData data) {
        LogUtils.d(TAG, "initStepView = " + data.toString());
        View stepView = LayoutInflater.from(context).inflate(LayoutRes.layout_step_detail_item, null);
        ((TextView) stepView.findViewById(IdRes.detail_first_tv_unit)).setText(StringRes.max_step);
        ((TextView) stepView.findViewById(IdRes.detail_second_tv_unit)).setText(metricUnits ? StringRes.kilometers : StringRes.string_distance_unit_metric);
        ((TextView) stepView.findViewById(IdRes.detail_third_tv_unit)).setText(StringRes.duration_minute);
        ((TextView) stepView.findViewById(IdRes.detail_four_tv_unit)).setText(StringRes.consumption);

        ((TextView) stepView.findViewById(IdRes.detail_first_tv)).setText(String.valueOf(data.getMaxStep()));
        // Zero distance shows a plain 0. Otherwise it shows two decimals, as stored when
        // metricUnits is true and multiplied by 0.62137 when false, so 5.0 shows 3.11 in that
        // case.
        double distance = data.getDistance();
        if (distance == 0) {
            ((TextView) stepView.findViewById(IdRes.detail_second_tv)).setText("0");
        } else {
            ((TextView) stepView.findViewById(IdRes.detail_second_tv)).setText(String.format(Locale.ENGLISH, "%.2f", metricUnits ? distance : distance * 0.62137));
        }
        ((TextView) stepView.findViewById(IdRes.detail_third_tv)).setText(String.valueOf(Math.round(data.getDistance() * 15.0)));
        // The third field above is the rounded distance times 15 and ignores metricUnits, so 2.5
        // gives 38. Calories get the same plain-zero or two-decimal treatment as distance.
        double calorie = data.getCalorie();
        if (calorie == 0) {
            ((TextView) stepView.findViewById(IdRes.detail_four_tv)).setText("0");
        } else {
            ((TextView) stepView.findViewById(IdRes.detail_four_tv)).setText(String.format(Locale.ENGLISH, "%.2f", calorie));
        }

        //detail_step_columnChartView
        ColumnChartView columnChartView = stepView.findViewById(IdRes.detail_step_columnChartView);

        if (position == 0) {
            columnChartView.setMode(0);
        } else if (position == 1) {
            columnChartView.setMode(1);
        } else if (position == 2) {
            columnChartView.setMode(2);
        }

        ((TextView) stepView.findViewById(IdRes.total_title_tv)).setTextColor(context.getResources().getColor(ColorRes.color_0A1648));
        ((TextView) stepView.findViewById(IdRes.total_title_tv)).setText(String.valueOf(data.getStep()));

        ((TextView) stepView.findViewById(IdRes.total_title_tv_unit)).setText(StringRes.step_unit);
        // The chart is scaled to the period's largest step value, and the histogram bars come from
        // the bean's data list.
        columnChartView.setMaxValue(data.getMaxStep());
        columnChartView.setHistogramData(data.getDataList());
        columnChartView.refresh();
        return stepView;
    }

    /**
     * Picks left and right arrow images for the metric; steps use the ECG-named icons. A type
     * outside the five keeps the layout's images.
     */
    private void updateArrowIcons() {
        switch (type) {
            case TYPE_SPORT_OXYGEN: {//
                turnLeftView.setImageResource(DrawableRes2.icon_oxygen_forward);
                turnRightView.setImageResource(DrawableRes2.icon_oxygen_backward);
                break;
            }
            case TYPE_SPORT_HEART: {//
                turnLeftView.setImageResource(DrawableRes2.icon_heart_forward);
                turnRightView.setImageResource(DrawableRes2.icon_heart_backward);
                break;
            }
            case TYPE_SPORT_BLOOD: {//
                turnLeftView.setImageResource(DrawableRes2.icon_pressure_forward);
                turnRightView.setImageResource(DrawableRes2.icon_pressure_backward);
                break;
            }
            case TYPE_SPORT_STEP: {//
                turnLeftView.setImageResource(DrawableRes2.icon_ecg_forward);
                turnRightView.setImageResource(DrawableRes2.icon_ecg_backward);
                break;
            }

            case TYPE_SPORT_SLEEP: {//
                turnLeftView.setImageResource(DrawableRes2.icon_sleep_forward);
                turnRightView.setImageResource(DrawableRes2.icon_sleep_backward);
                break;
            }
        }
    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        // Builds the presenter with this fragment as its view, so the presenter's results arrive
        // through the show* methods below.
        HealthDetailSyncView presenter = new BloodSugarPresenter(this);
        return presenter;
    }


    /**
     * Runs when no measurement reply came within ten seconds of a start or stop press. It
     * re-enables the button and clears measuring, so the next press sends a start command even if
     * a stop had been pending.
     */
    private void onMeasureTimeout() {
        showToast(getString(StringRes.string_timeout));
        startButton.setEnabled(true);
        measuring = false;
        startGif.c();
    }

    /**
     * timeoutHandler already runs on the main looper, so runOnUiThread executes at once. When the
     * fragment is detached nothing runs, and the button stays disabled.
     */
    private void postTimeout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::onMeasureTimeout);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_health_detail;
    }

    /**
     * Files one page and drives the preload chain. A new title goes into pageTitles and pageViews
     * at the given slot, while a known title only supplies a replacement view. Until five distinct
     * pages exist, each new title steps the anchor back one period and requests the next lower
     * slot, so the first five responses fill slots 1000 down to 996 one after another.
     */
    private void addPageView(View pageView, String title, int pageIndex) {
        boolean isRepeat = false;
        if (!loadedDates.contains(title)) {
            loadedDates.add(title);
            loadedCount++;
            pageTitles[pageIndex] = title;
            pageViews[pageIndex] = pageView;
        } else {
            isRepeat = true;
        }
        // 前几页依次预加载，之后才刷新适配器
        if (loadedCount >= 5) {
            // A repeat, such as a live update of today, only swaps its own slot. A new title
            // republishes the whole array to the adapter.
            if (isRepeat) {
                detailAdapter.setViewAt(pageView, pageIndex);
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.setViews(pageViews);
                detailAdapter.notifyDataSetChanged();
            }

            if (loadedCount <= 3) {
                viewPager.setCurrentItem(initialIndex);
            }
        } else {
            // Before the fifth page, a repeated title is neither stored nor followed by a request,
            // so it is dropped.
            if (!isRepeat) {
                // Day view steps back one day. Week and month step to the day before the current
                // period's first day, which lies in the previous period, and then recompute that
                // period's bounds from it.
                if (position == 0) {
                    setPreviousDay(selectedDay);
                } else if (position == 1) {
                    setPreviousDay(thisWeekFirstDay);
                    updateWeekRange(selectedDay);
                } else if (position == 2) {
                    setPreviousDay(thisMonthFirstDay);
                    updateMonthRange(selectedDay);
                }
                // The parameter pageIndex shadows the field, so the field is named through this to
                // move the shared request slot.
                this.pageIndex--;
                requestData();
            }
        }
    }

    /**
     * Sends one load call for the period at pageIndex: a single day in day view, otherwise the
     * current week or month bounds. The slot index goes along with the request so the reply can be
     * filed, and a position outside 0 to 2 sends nothing.
     */
    private void requestData() {
        if (position == 0) {
            //天
            if (type == TYPE_SPORT_STEP) {
                presenter.loadStepDay(selectedDay, pageIndex);
            } else if (type == TYPE_SPORT_BLOOD) {
                presenter.loadSleepDay(selectedDay, pageIndex);
            } else if (type == TYPE_SPORT_HEART) {
                presenter.loadHeartDay(selectedDay, pageIndex);
            } else if (type == TYPE_SPORT_SLEEP) {
                presenter.loadBpDay(selectedDay, pageIndex);
            } else if (type == TYPE_SPORT_OXYGEN) {
                presenter.loadOxygenDay(selectedDay, pageIndex);
            }
        } else if (position == 1) {
            if (type == TYPE_SPORT_STEP) {
                presenter.loadStepWeek(thisWeekFirstDay, thisWeekEndDay, pageIndex);
            } else if (type == TYPE_SPORT_BLOOD) {
                presenter.loadSleepWeek(thisWeekFirstDay, thisWeekEndDay, pageIndex);
            } else if (type == TYPE_SPORT_HEART) {
                presenter.loadHeartWeek(thisWeekFirstDay, thisWeekEndDay, pageIndex);
            } else if (type == TYPE_SPORT_SLEEP) {
                presenter.loadBpWeek(thisWeekFirstDay, thisWeekEndDay, pageIndex);
            } else if (type == TYPE_SPORT_OXYGEN) {
                presenter.loadOxygenWeek(thisWeekFirstDay, thisWeekEndDay, pageIndex);
            }
        } else if (position == 2) {
            if (type == TYPE_SPORT_STEP) {
                presenter.loadStepMonth(thisMonthFirstDay, thisMonthEndDay, pageIndex);
            } else if (type == TYPE_SPORT_BLOOD) {
                presenter.loadSleepMonth(thisMonthFirstDay, thisMonthEndDay, pageIndex);
            } else if (type == TYPE_SPORT_HEART) {
                presenter.loadHeartMonth(thisMonthFirstDay, thisMonthEndDay, pageIndex);
            } else if (type == TYPE_SPORT_SLEEP) {
                presenter.loadBpMonth(thisMonthFirstDay, thisMonthEndDay, pageIndex);
            } else if (type == TYPE_SPORT_OXYGEN) {
                presenter.loadOxygenMonth(thisMonthFirstDay, thisMonthEndDay, pageIndex);
            }
        }
    }

    /**
     * Header for the starting period: the day with slashes, the week as first and last day, or
     * just year and month in month view, so a month starting yyyy-MM-01 shows yyyy-MM. Later
     * headers come from pageTitles.
     */
    private void updateSelectDayText() {
        //day week month
        if (position == 0) {
            selectDayText.setText(selectedDay.replace("-", "/"));
        } else if (position == 1) {
            selectDayText.setText(thisWeekFirstDay.replace("-", "/") + "-" + thisWeekEndDay.replace("-", "/"));
        } else if (position == 2) {
            selectDayText.setText(thisMonthFirstDay.split("-")[0] + "-" + thisMonthFirstDay.split("-")[1]);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Type and position are read first because every later setup step and every create*View
        // depends on them. Without arguments both stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            position = bundle.getInt("position");
        }
        LogUtils.d(TAG, "initView = " + position + " ; " + type);
        selectDayText = (TextView) rootView.findViewById(IdRes.health_detail_select_day_tv);
        viewPager = (ViewPager) rootView.findViewById(IdRes.health_detail_viewPager);

        startLayout = (ConstraintLayout) rootView.findViewById(IdRes.detail_start_layout);
        startButton = (Button) rootView.findViewById(IdRes.detail_start_btn);
        startGif = (GifView) rootView.findViewById(IdRes.detail_start_gv);
        startImage = (ImageView) rootView.findViewById(IdRes.detail_start_iv);
        startDataText = (TextView) rootView.findViewById(IdRes.detail_start_data_tv);
        startUnitText = (TextView) rootView.findViewById(IdRes.detail_start_unit_tv);
        viewPager.addOnPageChangeListener(this);
        turnLeftView = (ImageView) rootView.findViewById(IdRes.turn_left);
        turnRightView = (ImageView) rootView.findViewById(IdRes.turn_right);

        turnLeftView.setOnClickListener(this);
        turnRightView.setOnClickListener(this);
        startButton.setOnClickListener(this);

        // The pager is moved to slot 1000 before any view exists; addPageView later fills that
        // slot and notifies the adapter.
        detailAdapter = new HealthDetailAdapter();
        viewPager.setAdapter(detailAdapter);
        viewPager.setCurrentItem(pageIndex);
        viewPager.setOffscreenPageLimit(1);
        // Defaults to metric when the preference was never saved, and is read here before any step
        // page is built.
        metricUnits = (Boolean) SPUtils.get(context, "metric", true);
        // Registers for the activity's back press so onFragmentBack can stop a measurement;
        // onDestroy unregisters it.
        if (context instanceof HealthDetailActivity) {
            ((HealthDetailActivity) context).setOnFragmentBackListener(this);
        }

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Arrow icons and the panel only need type and position, but initDates must come before
        // updateSelectDayText and requestData, which both read the date fields it fills.
        updateArrowIcons();
        updateStartLayout();
        initDates();
        updateSelectDayText();
        requestData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Left goes to the older page. The resulting onPageSelected call then requests one more
        // period further back.
        if (id == IdRes.turn_left) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (id == IdRes.turn_right) {
            // Right is allowed while a slot exists above the current one. With the adapter holding
            // pageViews, slot 1000, the newest period, is the last.
            if (viewPager.getCurrentItem() + 1 < detailAdapter.getViews().length) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
            }
        } else if (id == IdRes.detail_start_btn) {
            //开始/停止测量
            int code = getTypeCode();
            // Both branches disable the button and arm the ten-second timeout, and only a
            // measurement reply or the timeout re-enables it. measuring itself is not changed here
            // but in those callbacks.
            if (!measuring) {
                startButton.setEnabled(false);
                timeoutHandler.postDelayed(timeoutRunnable, 10 * 1000);
                // Watch types 9 and 10 use getDeviceCommandSender(), all others getWatchCommandSender(). The first
                // argument is 1 to start and 2 to stop.
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub7(1, code);
                } else {
                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendTwoBytes(1, code);
                }

            } else {
                // Pressing while measuring sends the stop command; the button stays disabled until
                // the end reply or the timeout arrives.
                startButton.setEnabled(false);
                timeoutHandler.postDelayed(timeoutRunnable, 10 * 1000);
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub7(2, code);
                } else {
                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendTwoBytes(2, code);
                }
            }

        }
    }

    @Override
    protected void onUserInvisible() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks keeps onMeasureTimeout from running after destruction.
        // Unregistering the back listener stops the activity from calling into a destroyed
        // fragment.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (context instanceof HealthDetailActivity) {
            ((HealthDetailActivity) context).setOnFragmentBackListener(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pagePosition) {
        // Tells onPageScrollStateChanged that this drag landed on a different page.
        pageScrolling = true;
        // The header shows the slot's stored title, or empty text when no page has been filed
        // there yet.
        selectDayText.setText(TextUtils.isEmpty(pageTitles[pagePosition]) ? "" : pageTitles[pagePosition]);
        // Only a move below the lowest page reached loads more history, using the same steps
        // addPageView uses while preloading. For example, after the preload (slots 996 to 1000,
        // pageIndex 996), moving to page 999 requests slot 995.
        if (pagePosition < lastSelectedPage) {
            if (position == 0) {
                setPreviousDay(selectedDay);
            } else if (position == 1) {
                setPreviousDay(thisWeekFirstDay);
                updateWeekRange(selectedDay);
            } else if (position == 2) {
                setPreviousDay(thisMonthFirstDay);
                updateMonthRange(selectedDay);
            }
            this.pageIndex--;
            requestData();
            lastSelectedPage = pagePosition;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Going idle without a page change means the drag did not move. On the last slot that is a
        // drag past the newest period, so the same toast as the right arrow is shown.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (!pageScrolling) {
                if (viewPager.getCurrentItem() + 1 >= detailAdapter.getViews().length) {
                    Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
                }
            }
        }
        pageScrolling = false;
    }

    @Override
    public void showSleepDetail(HealthSleepDetailData data) {
        //当前天数
        if (position == 0) {
            // Day-view sleep replies; the bean's date becomes the page title and its count the
            // slot.
            if (type == TYPE_SPORT_SLEEP) {
                String title = data.getDate();
                int index = data.getCount();
                LogUtils.log(this.getClass().getSimpleName(), "onResponseDaySleepData = " + title + " ; " + index);
                addPageView(createSleepView(data), title, index);
            }
        }
    }

    @Override
    public void showStepDetail(HealthStepDetailData data) {
        // Day-view step replies. The newest slot's bean is kept in stepDetail before its page is
        // built, giving the live-data handler its base.
        if (position == 0) {
            if (type == TYPE_SPORT_STEP) {
                String title = data.getDate();
                int index = data.getCount();
                if (index == initialIndex) {
                    stepDetail = data;
                }
                addPageView(createStepView(data), title, index);
            }
        }
    }

    @Override
    public void showSleepTrend(HealthSleepDetailData data) {
        // Week and month sleep replies; the type test applies only to the month branch.
        if (position == 1) {
            String title = data.getDate();
            int index = data.getCount();
            LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthSleepData = " + title + " ; " + index);
            addPageView(createSleepView(data), title, index);
        } else if (position == 2) {
            if (type == TYPE_SPORT_SLEEP) {
                String title = data.getDate();
                int index = data.getCount();
                LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthSleepData = " + title + " ; " + index);
                addPageView(createSleepView(data), title, index);
            }
        }
    }

    @Override
    public void showStepTrend(HealthStepDetailData data) {
        // Week and month step replies. Here too the newest slot's bean is kept for the week and
        // month live merge.
        if (position == 1) {
            String title = data.getDate();
            int index = data.getCount();
            if (index == initialIndex) {
                stepDetail = data;
            }
            LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthStepData = " + title + " ; " + index);
            addPageView(createStepView(data), title, index);
        } else if (position == 2) {
            if (type == TYPE_SPORT_STEP) {
                String title = data.getDate();
                int index = data.getCount();
                if (index == initialIndex) {
                    stepDetail = data;
                }
                LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthStepData = " + title + " ; " + index);
                addPageView(createStepView(data), title, index);
            }
        }
    }

    @Override
    public void showHeartDetail(HealthHeartDetailData data) {
        // Week and month heart replies arrive here, while day-view heart replies arrive in
        // showHeartTrend.
        if (position == 1) {
            String title = data.getDate();
            int index = data.getCount();
            if (index == initialIndex) {
                heartDetail = data;
            }
            LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthHeartData = " + title + " ; " + index);
            addPageView(createHeartView(data), title, index);
        } else if (position == 2) {
            if (type == TYPE_SPORT_HEART) {
                String title = data.getDate();
                int index = data.getCount();
                if (index == initialIndex) {
                    heartDetail = data;
                }
                LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthHeartData = " + title + " ; " + index);
                addPageView(createHeartView(data), title, index);
            }
        }
    }

    @Override
    public void showHeartTrend(HealthHeartDetailData data) {
        // Day-view heart replies, including the beans onHeartData builds for today's live
        // readings.
        if (position == 0) {
            //当前天数
            if (type == TYPE_SPORT_HEART) {
                String title = data.getDate();
                int index = data.getCount();
                LogUtils.log(this.getClass().getSimpleName(), "onResponseDayHeartData = " + title + " ; " + index);
                if (index == initialIndex) {
                    heartDetail = data;
                }
                addPageView(createHeartView(data), title, index);
            }
        }
    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData data) {
        // Week and month oxygen replies, with the newest slot's bean kept in oxygenDetail.
        if (position == 1) {
            String title = data.getDate();
            int index = data.getCount();
            LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthOxygenData = " + title + " ; " + index);
            if (index == initialIndex) {
                oxygenDetail = data;
            }
            addPageView(createOxygenView(data), title, index);
        } else if (position == 2) {
            if (type == TYPE_SPORT_OXYGEN) {
                String title = data.getDate();
                int index = data.getCount();
                if (index == initialIndex) {
                    oxygenDetail = data;
                }
                LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthOxygenData = " + title + " ; " + index);
                addPageView(createOxygenView(data), title, index);
            }
        }
    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData data) {
        // Day-view oxygen replies, including today's live beans from onOxygenData.
        if (position == 0) {
            //当前天数
            if (type == TYPE_SPORT_OXYGEN) {
                String title = data.getDate();
                int index = data.getCount();
                LogUtils.log(this.getClass().getSimpleName(), "onResponseDayOxygenData = " + title + " ; " + index + " \uff1b " + data.toString());
                if (index == initialIndex) {
                    oxygenDetail = data;
                }
                addPageView(createOxygenView(data), title, index);
            }
        }
    }


    /**
     * Glucose has no page in this fragment, so its replies are ignored.
     */
    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData data) {
    }

    @Override
    public void showBloodDetail(HealthBloodDetailData data) {
        // Day-view blood pressure replies, including today's live beans from onBloodData; the
        // newest one becomes bloodDetail.
        if (position == 0) {
            //当前天数
            if (type == TYPE_SPORT_BLOOD) {
                String title = data.getDate();
                int index = data.getCount();
                LogUtils.log(this.getClass().getSimpleName(), "onResponseDayBloodData = " + title + " ; " + index);
                if (index == initialIndex) {
                    bloodDetail = data;
                }
                addPageView(createBloodView(data), title, index);
            }
        }
    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData data) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData data) {
        // Week and month blood pressure replies. The newest slot's bean becomes the base for live
        // merges.
        if (position == 1) {
            String title = data.getDate();
            int index = data.getCount();
            LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthBloodData = " + title + " ; " + index);
            if (index == initialIndex) {
                bloodDetail = data;
            }
            addPageView(createBloodView(data), title, index);
        } else if (position == 2) {
            if (type == TYPE_SPORT_BLOOD) {
                String title = data.getDate();
                int index = data.getCount();
                LogUtils.log(this.getClass().getSimpleName(), "onResponseWeekOrMonthBloodData = " + title + " ; " + index);
                if (index == initialIndex) {
                    bloodDetail = data;
                }
                addPageView(createBloodView(data), title, index);
            }
        }
    }

    @Override
    public void onMeasurementStart(byte[] data) {
        // measuring is set before the position check, so it turns true in every view.
        // onFragmentBack reads it to send a stop from the month view.
        measuring = true;
        if (position != 0) {
            return;
        }
        LogUtils.d(TAG, "onResponseMeasuringStart");
        // Cancelling the timeout here keeps it from re-enabling the button and clearing measuring
        // in the middle of a measurement.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        startButton.setEnabled(true);
        // From here the same button sends the stop command on its next press.
        startButton.setText(getString(StringRes.string_stop_measuring));
        startGif.setVisibility(View.VISIBLE);
        startDataText.setVisibility(View.GONE);
        startUnitText.setVisibility(View.GONE);
        startGif.d();
    }

    @Override
    public void onMeasurementError() {
        // The error, end, busy and not-supported replies act only in day view, where the panel can
        // exist. Each cancels the timeout, clears measuring, re-enables the button and restores
        // the start label.
        if (position != 0) {
            return;
        }
        LogUtils.d(TAG, "onResponseMeasuringError");
        timeoutHandler.removeCallbacks(timeoutRunnable);
        showToast(getString(StringRes.string_start_measuring_fail));
        startButton.setText(getString(StringRes.string_start_measuring));
        measuring = false;
        startButton.setEnabled(true);
        startGif.setVisibility(View.VISIBLE);
        startGif.c();
        startDataText.setVisibility(View.GONE);
        startUnitText.setVisibility(View.GONE);
        startDataText.setText("--");
    }

    @Override
    public void onMeasurementEnd(byte[] data) {
        // The end reply resets the panel like the failure replies but shows no toast.
        if (position != 0) {
            return;
        }
        LogUtils.d(TAG, "onResponseMeasuringEnd");
        timeoutHandler.removeCallbacks(timeoutRunnable);
        measuring = false;
        startButton.setEnabled(true);
        startButton.setText(getString(StringRes.string_start_measuring));
        startGif.setVisibility(View.VISIBLE);
        startDataText.setVisibility(View.GONE);
        startUnitText.setVisibility(View.GONE);
        startGif.c();
    }

    @Override
    public void onMeasurementDeviceBusy() {
        // A busy watch gets the same reset as an error, with its own toast.
        if (position != 0) {
            return;
        }
        LogUtils.d(TAG, "onResponseMeasuringBusy");
        timeoutHandler.removeCallbacks(timeoutRunnable);
        showToast(getString(StringRes.string_device_busy));
        startButton.setText(getString(StringRes.string_start_measuring));
        measuring = false;
        startButton.setEnabled(true);
        startGif.setVisibility(View.VISIBLE);
        startGif.c();
        startDataText.setVisibility(View.GONE);
        startUnitText.setVisibility(View.GONE);
        startDataText.setText("--");
    }

    @Override
    public void onMeasurementNotSupported() {
        // Same reset as the other failure replies, with the not-supported toast.
        if (position != 0) {
            return;
        }
        LogUtils.d(TAG, "onResponseMeasuringNotSupport");
        timeoutHandler.removeCallbacks(timeoutRunnable);
        showToast(getString(StringRes.string_start_measuring_not_supported));
        startButton.setText(getString(StringRes.string_start_measuring));
        measuring = false;
        startButton.setEnabled(true);
        startGif.setVisibility(View.VISIBLE);
        startGif.c();
        startDataText.setVisibility(View.GONE);
        startUnitText.setVisibility(View.GONE);
        startDataText.setText("--");
    }

    @Override
    public void onBloodData(BloodData bloodData) {
        super.onBloodData(bloodData);
        long timestamp = bloodData.getTimestamp();

        // Live readings only reach the pages while the newest page is still the lowest one visited
        // and the metric matches. In day view, a reading stamped today is built into a bean for
        // slot 1000 and passed to showBloodDetail. There it becomes bloodDetail and, once five
        // pages exist, replaces today's page as a repeated title.
        if (position == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))
                && lastSelectedPage == initialIndex && type == TYPE_SPORT_BLOOD) {
            if (presenter != null) {
                HealthBloodDetailData healthHeartDetailData = presenter.buildBloodDetail(bloodData, DateUtils.formatDay(new Date()), 1000);
                showBloodDetail(healthHeartDetailData);
            }
        } else if (position == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)
                && DateUtils.parseTimestamp(weekStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(weekEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_BLOOD) {
            // Week view tests the timestamp against the fixed starting-week bounds. Without the
            // newest-week bean there is nothing to merge into, so the reading is dropped.
            if (bloodDetail == null) {
                return;
            }
            if (presenter != null) {
                // true selects the week range and the month branch below passes false; 1000 names
                // the newest slot.
                presenter.saveBloodDetail(bloodData, bloodDetail, true, weekStartDay, weekEndDay, 1000);
            }
        } else if (position == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)
                && DateUtils.parseTimestamp(monthStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(monthEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_BLOOD) {
            if (bloodDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveBloodDetail(bloodData, bloodDetail, false, monthStartDay, monthEndDay, 1000);
            }
        }
    }

    @Override
    public void onStepData(StepData stepData) {
        super.onStepData(stepData);
        long timestamp = stepData.getTimestamp();
        // Routed like onBloodData, with stepDetail as the week and month base and showStepDetail
        // taking today's bean.
        if (position == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))
                && lastSelectedPage == initialIndex && type == TYPE_SPORT_STEP) {
            if (presenter != null) {
                HealthStepDetailData healthHeartDetailData = presenter.buildStepDetail(stepData, DateUtils.formatDay(new Date()), 1000);
                showStepDetail(healthHeartDetailData);
            }
        } else if (position == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)
                && DateUtils.parseTimestamp(weekStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(weekEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_STEP) {
            if (stepDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveStepDetail(stepData, stepDetail, true, weekStartDay, weekEndDay, 1000);
            }
        } else if (position == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)
                && DateUtils.parseTimestamp(monthStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(monthEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_STEP) {
            if (stepDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveStepDetail(stepData, stepDetail, false, monthStartDay, monthEndDay, 1000);
            }
        }
    }

    @Override
    public void onHeartData(HeartData heartData) {
        super.onHeartData(heartData);
        long timestamp = heartData.getTimestamp();
        // Routed the same way; today's bean goes through showHeartTrend, the day-view heart
        // callback, and heartDetail is the week and month base.
        if (position == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))
                && lastSelectedPage == initialIndex && type == TYPE_SPORT_HEART) {
            if (presenter != null) {
                HealthHeartDetailData healthHeartDetailData = presenter.buildHeartDetail(heartData, DateUtils.formatDay(new Date()), 1000);
                showHeartTrend(healthHeartDetailData);
            }
        } else if (position == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)
                && DateUtils.parseTimestamp(weekStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(weekEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_HEART) {
            if (heartDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveHeartDetail(heartData, heartDetail, true, weekStartDay, weekEndDay, 1000);
            }
        } else if (position == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)
                && DateUtils.parseTimestamp(monthStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(monthEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_HEART) {
            if (heartDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveHeartDetail(heartData, heartDetail, false, monthStartDay, monthEndDay, 1000);
            }
        }
    }

    @Override
    public void onFragmentBack() {
        // Only a measurement running in month view is stopped before the activity closes. No
        // timeout is armed for this stop.
        if (position == 2 && measuring) {
            int code = getTypeCode();
            if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub7(2, code);
            } else {
                BluetoothStateHolder.getInstance().getWatchCommandSender().sendTwoBytes(2, code);
            }

        }
        // The activity is finished whenever it is still attached, so this handler takes over the
        // whole back action.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onOxygenData(OxygenData oxygenData) {
        super.onOxygenData(oxygenData);
        long timestamp = oxygenData.getTimestamp();
        // Routed like onBloodData, with showOxygenTrend for today's bean and oxygenDetail as the
        // week and month base.
        if (position == 0 && !TextUtils.isEmpty(todayDate) && todayDate.equals(DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd"))
                && lastSelectedPage == initialIndex && type == TYPE_SPORT_OXYGEN) {
            if (presenter != null) {
                HealthOxygenDetailData healthHeartDetailData = presenter.buildOxygenDetail(oxygenData, DateUtils.formatDay(new Date()), 1000);
                showOxygenTrend(healthHeartDetailData);
            }
        } else if (position == 1 && !TextUtils.isEmpty(weekStartDay) && !TextUtils.isEmpty(weekEndDay)
                && DateUtils.parseTimestamp(weekStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(weekEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_OXYGEN) {
            if (oxygenDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveOxygenDetail(oxygenData, oxygenDetail, true, weekStartDay, weekEndDay, 1000);
            }
        } else if (position == 2 && !TextUtils.isEmpty(monthStartDay) && !TextUtils.isEmpty(monthEndDay)
                && DateUtils.parseTimestamp(monthStartDay, "yyyy-MM-dd") <= timestamp
                && DateUtils.parseTimestamp(monthEndDay, "yyyy-MM-dd") >= timestamp && lastSelectedPage == initialIndex && type == TYPE_SPORT_OXYGEN) {
            if (oxygenDetail == null) {
                return;
            }
            if (presenter != null) {
                presenter.saveOxygenDetail(oxygenData, oxygenDetail, false, monthStartDay, monthEndDay, 1000);
            }
        }
    }
}
