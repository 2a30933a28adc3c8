/*
 * A month-by-month sleep summary screen, shown as a pager of 36 month pages with date arrows, a
 * calendar picker, a quality-score panel and a pie chart of sleep stages. initData works out the
 * starting month from the "date" argument, then builds the SleepDay list and the pager. Selecting
 * a page sets startDate and endDate to that month and asks the presenter for the month's data
 * through loadSleepMonth. showSleepTrend stores each result on the SleepDay at currentPosition and
 * fills the stage, score and chart views. The date picker and syncDate both move the pager to
 * whichever page's month contains a given yyyy-MM-dd date.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.cylalia.lib_core.adapter.SleepMonthAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.sleep.SleepDay;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.SleepAdjustActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepDetailActivity;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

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
import res.DrawableRes;
import res.StringRes;

/**
 * 睡眠月视图Fragment
 */
public class SleepMonthFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView
{

    /**
     * Log tag taken from the class's simple name, used by the LogUtils.d calls below.
     */
    private final String tag = SleepMonthFragment.class.getSimpleName();

    /**
     * Built in initDayPager over sleepDays; showSleepTrend calls notifyDataSetChanged on it after
     * writing a result into a SleepDay.
     */
    private SleepMonthAdapter adapter;

    // 日期相关视图
    private ImageView                iv_pre;
    private TextView                 tv_date;
    private ImageView                iv_next;
    private ViewPager                vp_day;

    // 睡眠概览
    private TextView                 tv_index;
    private AppCompatRatingBar       rb_state;
    private TextView                 tv_rate_state;
    private TextView                 tv_index_des;
    private LinearLayout             ll_quality_more;

    // 睡眠详情
    private PieChart                 pc_sleep;
    private TextView                 tv_total_state;
    private TextView                 tv_total_hour;
    private TextView                 tv_total_min;
    private TextView                 tv_deep_percent;
    private TextView                 tv_deep_state;
    private TextView                 tv_deep_hour;
    private TextView                 tv_deep_min;
    private TextView                 tv_light_percent;
    private TextView                 tv_light_state;
    private TextView                 tv_light_hour;
    private TextView                 tv_light_min;
    private TextView                 tv_eye_percent;
    private TextView                 tv_eye_state;
    private TextView                 tv_eye_hour;
    private TextView                 tv_eye_min;
    private TextView                 tv_awake_state;
    private TextView                 tv_awake;
    private ImageView                iv_close;
    private RelativeLayout           rl_sleep_adjust;

    /**
     * The last date chosen as a yyyy-MM-dd string: it comes from the "date" argument or today, and
     * is later replaced by the picker or by syncDate. It is also the default date when the
     * calendar dialog opens.
     */
    private String                   date;
    /**
     * First day of the month being shown; initDate sets it first, and onPageSelected sets it to
     * the selected page's date.
     */
    private String                   startDate;
    private String                   endDate;

    /**
     * Created lazily on the first showDatePicker call and reused after that; only bind and show
     * run on later calls.
     */
    private CalendarDialog           datePickerDialog;
    /**
     * One SleepDay per pager page, oldest offset first; it stays null until initDayPager runs,
     * which is why several methods check for null.
     */
    private List<SleepDay>           sleepDays;
    /**
     * Index of the page whose data is expected next; valid values are 0 to 35, and showSleepTrend
     * writes its result into sleepDays at this index.
     */
    private int                      currentPosition;
    /**
     * Starts false; toggleQualityPanel flips it after every call, so the first call in initViews
     * opens the panel.
     */
    private boolean                  isDetailOpen;

    /**
     * Used to both parse and format yyyy-MM-dd strings in initDate; Locale.ENGLISH keeps the
     * digits and pattern independent of the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.fragment_sleep_month;
    }

    /**
     * Among the HealthDetailView callbacks in this class, only showSleepTrend has a body; this
     * method and every other show method are empty.
     */
    @Override
    public void showStepTrend(HealthStepDetailData result)
    {
    }

    @Override
    public void showStepDetail(HealthStepDetailData result)
    {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData result)
    {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData result)
    {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData result)
    {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData result)
    {

    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData result)
    {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData result)
    {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData result)
    {

    }

    @Override
    public void showHeartTrend(HealthHeartDetailData result)
    {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData result)
    {
        // Handles one month's sleep summary: it records the result on the current page and then
        // fills every detail view, or shows dashes when there is no sleep time.
        LogUtils.d(tag, "onResponseWeekOrMonthSleepData" + result.toString());

        // The bounds check guards against a result arriving before initDayPager has filled the
        // list; the flag marks the page as having received data.
        if(sleepDays != null && currentPosition <= sleepDays.size() - 1){
            SleepDay sleepDay = sleepDays.get(currentPosition);
            sleepDay.setSleepData(result);
            sleepDay.setFlag(true);
            adapter.notifyDataSetChanged();
        }

        // All durations are in minutes, since each one is split below by / 60 and % 60 into hours
        // and minutes.
        int totalSleep = 0;
        int deepTime = 0;
        int lightTime = 0;
        int eyeTime = 0;
        int awakeTime = 0;
        int index = 0;
        totalSleep = result.getSleepTime();
        deepTime = result.getDeepSleep();
        lightTime = result.getLightSleep();
        eyeTime = result.getEyeTime();
        result.getAwakeTime();
        awakeTime = result.getAwakeTimes();
        // A total of zero or less counts as no data and takes the dash branch, which also avoids
        // dividing by zero in the percentages below.
        if (totalSleep > 0)
        {
            // 420 and 540 minutes are 7 and 9 hours. A total of 480 minutes, for example, falls
            // between them and is shown as normal.
            if (totalSleep < 420)
            {
                tv_total_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                tv_total_state.setText(StringRes.app_data_low);
            } else if (totalSleep > 540)
            {
                tv_total_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                tv_total_state.setText(StringRes.app_data_high);
            } else
            {
                tv_total_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                tv_total_state.setText(StringRes.app_data_normal);
            }

            // Example: 485 minutes gives 8 hours and 5 minutes.
            int totalHour = totalSleep / 60;
            int totalMin = totalSleep % 60;
            tv_total_hour.setText("" + totalHour);
            tv_total_min.setText("" + totalMin);
            // 深睡
            float deepStateInt = (float) deepTime / (float) totalSleep * 100f;
            // Each stage percent is rounded on its own. For a 480-minute total with deep 120,
            // light 300 and eye 60, that gives 25, 63 (62.5) and 13 (12.5), which add up to 101.
            int deepPercent = Math.round(deepStateInt);
            int deepHour = deepTime / 60;
            int deepMin = deepTime % 60;
            tv_deep_percent.setText(deepPercent + "%");
            // Deep sleep is low below 20 percent, high above 60 percent, and normal from 20 to 60
            // inclusive; 25 is normal.
            if (deepPercent < 20)
            {
                tv_deep_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                tv_deep_state.setText(StringRes.app_data_low);
            } else if (deepPercent > 60)
            {
                tv_deep_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                tv_deep_state.setText(StringRes.app_data_high);
            } else
            {
                tv_deep_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                tv_deep_state.setText(StringRes.app_data_normal);
            }
            tv_deep_hour.setText("" + deepHour);
            tv_deep_min.setText("" + deepMin);

            // 浅睡
            float lightStateInt = (float) lightTime / (float) totalSleep * 100f;
            int lightPercent = Math.round(lightStateInt);
            int lightHour = lightTime / 60;
            int lightMin = lightTime % 60;
            tv_light_percent.setText(lightPercent + "%");
            // Light sleep has no low state. At 55 percent or more it is high, so 63 shows high.
            if (lightPercent >= 55)
            {
                tv_light_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                tv_light_state.setText(StringRes.app_data_high);
            } else
            {
                tv_light_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                tv_light_state.setText(StringRes.app_data_normal);
            }
            tv_light_hour.setText("" + lightHour);
            tv_light_min.setText("" + lightMin);

            // 眼动
            float eyeStateInt = (float) eyeTime / (float) totalSleep * 100f;
            int eyePercent = Math.round(eyeStateInt);
            int eyeHour = eyeTime / 60;
            int eyemin = eyeTime % 60;
            tv_eye_percent.setText(eyePercent + "%");
            // Eye-movement sleep is low below 10 percent, high above 30 percent, and normal
            // otherwise; 13 is normal.
            if (eyePercent < 10)
            {
                tv_eye_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                tv_eye_state.setText(StringRes.app_data_low);
            } else if (eyePercent > 30)
            {
                tv_eye_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                tv_eye_state.setText(StringRes.app_data_high);
            } else
            {
                tv_eye_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                tv_eye_state.setText(StringRes.app_data_normal);
            }

            tv_eye_hour.setText("" + eyeHour);
            tv_eye_min.setText("" + eyemin);

            // 清醒次数
            if (awakeTime > 2)
            {
                // The awake count comes from getAwakeTimes, not getAwakeTime. More than 2
                // awakenings shows high, and 0 to 2 shows normal.
                tv_awake_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                tv_awake_state.setText(StringRes.app_data_high);
            } else
            {
                tv_awake_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                tv_awake_state.setText(StringRes.app_data_normal);
            }
            tv_awake.setText("" + awakeTime);

            // Slices are listed in the order deep, light, eye, and setColors below must keep that
            // same order. The chart draws slices in proportion to their values, so a sum of 101
            // still fills the ring.
            List<PieEntry> values = new ArrayList<>();
            values.add(new PieEntry(deepPercent, ""));
            values.add(new PieEntry(lightPercent, ""));
            values.add(new PieEntry(eyePercent, ""));

            // Labels are empty, and value text size 0 together with the disabled entry labels
            // below keeps numbers off the ring; the percentages appear only in the TextViews.
            PieDataSet pieDataSet = new PieDataSet(values, "");
            pieDataSet.setColors(getResources().getColor(ColorRes.cl_sleep_deep2), getResources().getColor(ColorRes.cl_sleep_light2),
                    getResources().getColor(ColorRes.cl_sleep_eye));
            pieDataSet.setValueTextColor(Color.WHITE);
            pieDataSet.setValueTextSize(0f);
            PieData pieData = new PieData(pieDataSet);
            pieData.setValueFormatter(new PercentFormatter());
            // The chart setup is repeated in the empty branch, so a change to the hole radius or
            // legend has to be made in both places.
            pc_sleep.setData(pieData);
            // 设置内圆的半径
            pc_sleep.setHoleRadius(60);
            // 设置透明圆的大小
            pc_sleep.setTransparentCircleRadius(60);
            pc_sleep.getDescription().setEnabled(false);
            pc_sleep.getLegend().setEnabled(false);
            pc_sleep.setDrawEntryLabels(false);
            // invalidate forces a redraw, because setData on its own does not repaint the chart.
            pc_sleep.invalidate();

            // 睡眠指数
            index = result.getIndex();
            // The index maps to stars as follows: 90 and up gives 5, 83 to 89 gives 4.5, 75 to 82
            // gives 4, 65 to 74 gives 3, 55 to 64 gives 2, and anything lower gives 1. An index of
            // 80 lands on the 4-star, state3 branch.
            tv_index.setText(index + "");
            if (index >= 90)
            {
                rb_state.setRating(5);
                tv_rate_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_state1));
                tv_rate_state.setText(StringRes.app_rate_state1);
                tv_index_des.setText(StringRes.app_sleep_quality_des1);
            } else if (index >= 83)
            {
                rb_state.setRating(4.5f);
                tv_rate_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_state2));
                tv_rate_state.setText(StringRes.app_rate_state2);
                tv_index_des.setText(StringRes.app_sleep_quality_des2);
            } else if (index >= 75)
            {
                rb_state.setRating(4f);
                tv_rate_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_state3));
                tv_rate_state.setText(StringRes.app_rate_state3);
                tv_index_des.setText(StringRes.app_sleep_quality_des3);
            } else if (index >= 65)
            {
                rb_state.setRating(3f);
                tv_rate_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_state4));
                tv_rate_state.setText(StringRes.app_rate_state4);
                tv_index_des.setText(StringRes.app_sleep_quality_des4);
            } else if (index >= 55)
            {
                rb_state.setRating(2f);
                tv_rate_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_state5));
                tv_rate_state.setText(StringRes.app_rate_state5);
                tv_index_des.setText(StringRes.app_sleep_quality_des5);
            } else
            {
                rb_state.setRating(1);
                tv_rate_state.setTextColor(getResources().getColor(ColorRes.cl_sleep_state6));
                tv_rate_state.setText(StringRes.app_rate_state6);
                tv_index_des.setText(StringRes.app_sleep_quality_des6);
            }
        } else
        {
            // 无数据显示--
            tv_total_state.setText("--");
            // The state TextViews get dashes, but their colours keep whatever an earlier result
            // set.
            tv_total_hour.setText("--");
            tv_total_min.setText("--");
            // 睡眠指数
            tv_index.setText("--");
            rb_state.setRating(0);
            tv_rate_state.setText("");
            tv_index_des.setText("");
            // 深睡
            tv_deep_percent.setText("--");
            tv_deep_state.setText("--");
            tv_deep_hour.setText("--");
            tv_deep_min.setText("--");
            // 浅睡
            tv_light_percent.setText("--");
            tv_light_state.setText("--");
            tv_light_hour.setText("--");
            tv_light_min.setText("--");
            // 眼动
            tv_eye_percent.setText("--");
            tv_eye_state.setText("--");
            tv_eye_hour.setText("--");
            tv_eye_min.setText("--");
            // 清醒次数
            tv_awake_state.setText("--");
            tv_awake.setText("--");
            // With no data, two equal 50 slices in the same empty colour draw a plain ring in
            // place of stage slices.
            List<PieEntry> values1 = new ArrayList<>();
            values1.add(new PieEntry(50f, ""));
            values1.add(new PieEntry(50f, ""));

            PieDataSet pieDataSet1 = new PieDataSet(values1, "");
            pieDataSet1.setColors(getResources().getColor(ColorRes.cl_sleep_empty), getResources().getColor(ColorRes.cl_sleep_empty));
            pieDataSet1.setValueTextColor(Color.WHITE);
            pieDataSet1.setValueTextSize(0f);
            PieData pieData1 = new PieData(pieDataSet1);
            pieData1.setValueFormatter(new PercentFormatter());
            pc_sleep.setData(pieData1);
            // 设置内圆的半径
            pc_sleep.setHoleRadius(60);
            // 设置透明圆的大小
            pc_sleep.setTransparentCircleRadius(60);
            pc_sleep.getDescription().setEnabled(false);
            pc_sleep.getLegend().setEnabled(false);
            pc_sleep.setDrawEntryLabels(false);
            pc_sleep.invalidate();
        }
    }

    @Override
    public void showBloodTrend(HealthBloodDetailData result)
    {

    }

    /**
     * Binds every view from rootView, routes the clickable views to onClick, opens the quality
     * panel, and installs the page listener that triggers loading.
     */
    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        iv_pre = rootView.findViewById(IdRes.iv_pre);
        tv_date = rootView.findViewById(IdRes.tv_date);
        iv_next = rootView.findViewById(IdRes.iv_next);
        vp_day = rootView.findViewById(IdRes.vp_day);

        tv_index = rootView.findViewById(IdRes.tv_index);
        rb_state = rootView.findViewById(IdRes.rb_state);
        tv_rate_state = rootView.findViewById(IdRes.tv_rate_state);
        tv_index_des = rootView.findViewById(IdRes.tv_index_des);
        ll_quality_more = rootView.findViewById(IdRes.ll_quality_more);

        pc_sleep = rootView.findViewById(IdRes.pc_sleep);
        tv_total_state = rootView.findViewById(IdRes.tv_total_state);
        tv_total_hour = rootView.findViewById(IdRes.tv_total_hour);
        tv_total_min = rootView.findViewById(IdRes.tv_total_min);

        // 深睡
        tv_deep_percent = rootView.findViewById(IdRes.tv_deep_percent);
        tv_deep_state = rootView.findViewById(IdRes.tv_deep_state);
        tv_deep_hour = rootView.findViewById(IdRes.tv_deep_hour);
        tv_deep_min = rootView.findViewById(IdRes.tv_deep_min);
        // 浅睡
        tv_light_percent = rootView.findViewById(IdRes.tv_light_percent);
        tv_light_state = rootView.findViewById(IdRes.tv_light_state);
        tv_light_hour = rootView.findViewById(IdRes.tv_light_hour);
        tv_light_min = rootView.findViewById(IdRes.tv_light_min);
        // 眼动
        tv_eye_percent = rootView.findViewById(IdRes.tv_eye_percent);
        tv_eye_state = rootView.findViewById(IdRes.tv_eye_state);
        tv_eye_hour = rootView.findViewById(IdRes.tv_eye_hour);
        tv_eye_min = rootView.findViewById(IdRes.tv_eye_min);
        // 清醒次数
        tv_awake_state = rootView.findViewById(IdRes.tv_awake_state);
        tv_awake = rootView.findViewById(IdRes.tv_awake);
        iv_close = rootView.findViewById(IdRes.iv_close);
        rl_sleep_adjust = rootView.findViewById(IdRes.rl_sleep_adjust);
        // These listeners pass this, so all taps are handled by onClick below.
        tv_date.setOnClickListener(this);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rl_sleep_adjust.setOnClickListener(this);
        // Runs once while isDetailOpen is false, so the quality panel starts visible with the
        // retract icon, and the flag becomes true.
        toggleQualityPanel();
        vp_day.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Selecting a page is the only place in this class that calls loadSleepMonth, so
                // every load starts from a page change.
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + sleepDays.size());
                // The field is updated before the bounds check, so showSleepTrend stores the next
                // result on this page.
                currentPosition = position;
                if(sleepDays != null && currentPosition <= sleepDays.size() - 1){
                    SleepDay sleepDay = sleepDays.get(position);
                    // 发起请求查询其他数据
                    startDate = sleepDay.getDate();
                    // The end date is startDate plus days-in-month minus one. If getDaysOfMonth
                    // returns 30 for a month starting on the 1st, 29 days are added and the end is
                    // the 30th.
                    int day = DateUtils.getDaysOfMonth(startDate);
                    // 结束时间
                    endDate = DateUtils.addDays(day - 1, startDate);
                    long time = DateUtils.toMillis(startDate, "yyyy-MM-dd");
                    // 设置日期文字时间
                    tv_date.setText(DateUtils.formatMillis("" + time, getString(StringRes.app_date_format2)));
                    // The third argument, 1000, is passed through unchanged.
                    presenter.loadSleepMonth(startDate, endDate, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    /**
     * The order matters: initDate must set startDate before the date label is formatted and before
     * initDayPager builds the pages from it.
     */
    @Override
    protected void initData()
    {
        initDate();
        // startDate stays null when there is no date or it fails to parse, and in that case the
        // header label is left unset.
        if (startDate != null)
        {
            long time = DateUtils.toMillis(startDate, "yyyy-MM-dd");
            // 设置日期文字时间
            tv_date.setText(DateUtils.formatMillis("" + time, context.getString(StringRes.app_date_format2)));
        }
        initDayPager();
    }

    @Override
    protected void initListeners()
    {

    }

    /**
     * 切换睡眠详情状态
     */
    private void toggleQualityPanel()
    {
        // Each call flips the panel: if it was closed it becomes visible with the retract icon,
        // and if it was open it is hidden with the open icon.
        if (!isDetailOpen)
        {
            ll_quality_more.setVisibility(View.VISIBLE);
            iv_close.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.sleep_quality_retract));
        }else
        {
            ll_quality_more.setVisibility(View.GONE);
            iv_close.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.sleep_quality_open));
        }
        isDetailOpen = !isDetailOpen;
    }

    /**
     * 初始化日期
     */
    private void initDate()
    {
        // The "date" argument takes priority. If arguments exist but hold no "date" key, getString
        // returns null, and nothing below runs.
        Bundle bundle = getArguments();
        // 获取时间
        if (bundle != null)
        {
            date = bundle.getString("date");
        } else
        {
            date = DateUtils.formatDate(new Date());
        }
        // 日历，用来计算
        Calendar nowCalendar = Calendar.getInstance();
        // The date is parsed with the yyyy-MM-dd format, then widened to the first and last day of
        // its month through DateUtils.
        try
        {
            if (date != null)
            {
                Date date1 = dateFormat.parse(date);
                nowCalendar.setTime(Objects.requireNonNull(date1));
                Date nowStart = DateUtils.getMonthStart(nowCalendar.getTime());
                startDate = dateFormat.format(nowStart);
                Date nowEnd = DateUtils.getMonthEnd(nowCalendar.getTime());
                endDate = dateFormat.format(nowEnd);
            }
        } catch (ParseException e)
        {
            // On a parse failure the exception is only printed, and startDate and endDate keep
            // their previous values.
            e.printStackTrace();
        }
    }

    /**
     * Builds the 36 month pages, selects the last one, and sends date taps from the adapter to the
     * host activity.
     */
    private void initDayPager(){
        sleepDays = new ArrayList<>();
        // 5 * 7 = 35 is the last index of the 36-entry list, so the pager opens on the page built
        // with offset 0 from startDate.
        currentPosition = 5 * 7;

        // The loop runs i from 35 down to 0, so index 0 holds the offset -35 month and index 35
        // holds offset 0. This matches the 0 to 35 bounds used by the arrows in onClick.
        for (int i = 5 * 7; i >= 0; i--) {
            SleepDay sleepDay = new SleepDay();
            String date = DateUtils.addMonths(-i, startDate);
            sleepDay.setDate(date);
            sleepDays.add(sleepDay);
        }
        // The adapter receives the same list object, so the writes that showSleepTrend makes to
        // its entries show up after notifyDataSetChanged.
        adapter = new SleepMonthAdapter(context, sleepDays);
        vp_day.setAdapter(adapter);
        // The listener in initViews is already attached, so this selection can trigger the first
        // load through onPageSelected.
        vp_day.setCurrentItem(currentPosition);

        // The cast assumes the host activity is a SleepDetailActivity; any other host would throw
        // ClassCastException when a date is tapped.
        adapter.setOnDateSelectListener(new SleepMonthAdapter.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                ((SleepDetailActivity) getActivity()).notifyFragments(SleepMonthFragment.this, date);
            }
        });

    }

    /**
     * Opens the calendar dialog at defaultDate. The chosen date is then mapped to the page whose
     * month contains it.
     */
    private void showDatePicker(String defaultDate)
    {
        if (datePickerDialog == null)
        {
            datePickerDialog = new CalendarDialog(getActivity(), defaultDate).build();
            datePickerDialog.setChooseListener(new CalendarDialog.ChooseListener()
            {
                @Override
                public void onDateChosen(String date)
                {
                    // The chosen date is kept in the field so that the next picker opens on it.
                    SleepMonthFragment.this.date = date;

                    if(sleepDays == null){
                        return;
                    }
                    if(sleepDays.size() > 0) {
                        // If no page's month contains the date, this starting value, the current
                        // item, is kept and the pager stays where it is. The local variable
                        // shadows the field, which is updated by onPageSelected when the page
                        // actually changes.
                        int currentPosition = vp_day.getCurrentItem();
                        long selectDate = DateUtils.toMillis(SleepMonthFragment.this.date, "yyyy-MM-dd");
                        for(int i = 0; i < sleepDays.size(); i++) {
                            String sDate = sleepDays.get(i).getDate();
                            // Each page spans from its stored date to that date plus days-in-month
                            // minus one. Both ends are inclusive, and all three timestamps come
                            // from yyyy-MM-dd strings, so the comparison works a day at a time.
                            String eDate = DateUtils.addDays(DateUtils.getDaysOfMonth(sDate) - 1, sDate);
                            long sTime = DateUtils.toMillis(sDate, "yyyy-MM-dd");
                            long eTime = DateUtils.toMillis(eDate, "yyyy-MM-dd");

                            // The scan stops at the first page whose range contains the date,
                            // scanning from oldest to newest.
                            if(selectDate >= sTime && selectDate <= eTime) {
                                currentPosition = i;
                                break;
                            }
                        }

                        vp_day.setCurrentItem(currentPosition);
                    }
                }
            });
        }
        // bind runs on every show, so a reused dialog still opens on the latest default date with
        // the "type_sleep" tag.
        datePickerDialog.bind(defaultDate, "type_sleep");
        datePickerDialog.show();
    }


    @Override
    public void onClick(View v)
    {
        // super.onClick runs before the id checks, so the base class sees every click first.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_date)
        {
            showDatePicker(date);
        }  else if (id == IdRes.iv_pre)
        {
            // The arrows step currentPosition within 0 to 35 and then move the pager to it; taps
            // at either end are ignored.
            if(currentPosition > 0) {
                currentPosition --;
                vp_day.setCurrentItem(currentPosition);
            }

        } else if (id == IdRes.iv_next)
        {
            if(currentPosition < 5 * 7) {
                currentPosition ++;
                vp_day.setCurrentItem(currentPosition);
            }
        }else if(id == IdRes.iv_close){
            toggleQualityPanel();
        }else if(id == IdRes.rl_sleep_adjust){
            // The adjust row opens SleepAdjustActivity using this fragment's context.
            SleepAdjustActivity.start(context);
        }
    }

    @Override
    protected HealthDetailSyncView createPresenter()
    {
        // The presenter returned here is the one onPageSelected calls for loadSleepMonth.
        return new BloodSugarPresenter(this);
    }


    @Override
    protected void onUserInvisible()
    {

    }


    /**
     * Moves this pager to the page whose month contains date, using the same range scan as the
     * date picker.
     */
    public void syncDate(BaseBluetoothDataFragment fragment, String date){
        // The check compares class simple names, so it returns at once for any source whose simple
        // name is SleepMonthFragment. Only dates from other fragment types move this pager.
        if(fragment.getClass().getSimpleName().equals("SleepMonthFragment")) {
            return;
        }

        // The method does nothing before initDayPager has run or when the list is empty; only when
        // it does proceed is this.date overwritten.
        if(sleepDays == null){
            return;
        }
        if(sleepDays.size() > 0) {
            this.date = date;
            // If the date falls outside every page's month, the current item is kept. The field
            // currentPosition changes only through onPageSelected.
            int currentPosition = vp_day.getCurrentItem();
            long selectDate = DateUtils.toMillis(date, "yyyy-MM-dd");
            for(int i = 0; i < sleepDays.size(); i++) {
                String sDate = sleepDays.get(i).getDate();
                String eDate = DateUtils.addDays(DateUtils.getDaysOfMonth(sDate) - 1, sDate);
                long sTime = DateUtils.toMillis(sDate, "yyyy-MM-dd");
                long eTime = DateUtils.toMillis(eDate, "yyyy-MM-dd");

                if(selectDate >= sTime && selectDate <= eTime) {
                    currentPosition = i;
                    break;
                }
            }

            vp_day.setCurrentItem(currentPosition);
        }
    }
}
