/*
 * Shows one night's sleep summary for a day chosen from a pager of 1000 consecutive days that ends
 * today. Every way of choosing a day ends in ViewPager.setCurrentItem: a swipe, the previous/next
 * arrows, the calendar dialog or a date pushed from a sibling fragment. The onPageSelected
 * callback then records the page, updates the date label, asks the presenter to load that day and
 * passes the date to SleepDetailActivity. Sleep results arrive through showSleepDetail, which
 * stores them on the matching SleepDay and fills the totals, stage percentages, pie chart,
 * analysis list and quality rating, or blanks them through resetViews when no sleep was recorded.
 * dayList, currentPosition and selectedDate are the shared state that keeps these paths agreeing
 * on the shown day.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.cylalia.lib_core.adapter.SleepAnalyzeAdapter;
import com.cylalia.lib_core.adapter.SleepDayAdapter;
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
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.HealthDetailSyncView;
import contract2.HealthDetailView;

import res.ColorRes;
import res.IdRes;
import res.DrawableRes2;
import res.LayoutRes;
import res.StringRes;

public class SleepDayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {

    private final String tag = SleepDayFragment.class.getSimpleName();
    private TextView dateText;
    private ImageView prevButton, nextButton;
    private ViewPager dayPager;
    /**
     * Pager adapter over dayList; showSleepDetail calls notifyDataSetChanged on it after storing a
     * day's result, so the page can redraw with the loaded data.
     */
    private SleepDayAdapter dayAdapter;
    /**
     * Date of the day being shown; it is matched by plain string equality against SleepDay dates,
     * which initDayList builds in yyyy-MM-dd form, so a date in any other form matches no page.
     */
    private String selectedDate;
    /**
     * Holds exactly 1000 SleepDay objects: index 0 is 999 days before today and index 999 is
     * today. The bounds checks on currentPosition (0 to 999) depend on this size.
     */
    private List dayList;
    /**
     * Mirrors the pager's selected index; showSleepDetail reads it to decide which SleepDay an
     * incoming result belongs to.
     */
    private int currentPosition;
    /**
     * False means the extra quality section is collapsed; toggleQualityMore flips it only while
     * AppConfig2.featureEnabled is set.
     */
    private boolean qualityExpanded;
    private TextView indexText;
    private AppCompatRatingBar ratingBar;
    private TextView rateStateText;
    private TextView indexDesText;
    private LinearLayout qualityMoreLayout;
    private PieChart sleepChart;
    private TextView totalStateText;
    private TextView totalHourText;
    private TextView totalMinText;
    private TextView deepPercentText;
    private TextView deepStateText;
    private TextView deepHourText;
    private TextView deepMinText;
    private TextView lightPercentText;
    private TextView lightStateText;
    private TextView lightHourText;
    private TextView lightMinText;
    private TextView eyePercentText;
    private TextView eyeStateText;
    private TextView eyeHourText;
    private TextView eyeMinText;
    private TextView awakeStateText;
    private TextView awakeText;
    /**
     * Created lazily by the first showDatePicker call and then kept for the life of the fragment.
     */
    private CalendarDialog datePickerDialog;
    private ImageView closeImage;
    private LinearLayout analyzeLayout;
    private RecyclerView analyzeRecycler;
    /**
     * Integer analysis codes shown by analyzeAdapter; the adapter is given this same list
     * instance, so it is edited in place and then followed by notifyDataSetChanged rather than
     * replaced.
     */
    private List analyzeTypes;
    private SleepAnalyzeAdapter analyzeAdapter;
    private RelativeLayout adjustLayout;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binds every view from rootView; initData later writes to dateText, so these lookups have
        // to run before it.
        prevButton = (ImageView) rootView.findViewById(IdRes.iv_pre);
        dateText = (TextView) rootView.findViewById(IdRes.tv_date);
        nextButton = (ImageView) rootView.findViewById(IdRes.iv_next);
        dayPager = (ViewPager) rootView.findViewById(IdRes.vp_day);
        indexText = (TextView) rootView.findViewById(IdRes.tv_index);
        ratingBar = (AppCompatRatingBar) rootView.findViewById(IdRes.rb_state);
        rateStateText = (TextView) rootView.findViewById(IdRes.tv_rate_state);
        indexDesText = (TextView) rootView.findViewById(IdRes.tv_index_des);
        qualityMoreLayout = rootView.findViewById(IdRes.ll_quality_more);
        sleepChart = (PieChart) rootView.findViewById(IdRes.pc_sleep);
        totalStateText = (TextView) rootView.findViewById(IdRes.tv_total_state);
        totalHourText = (TextView) rootView.findViewById(IdRes.tv_total_hour);
        totalMinText = (TextView) rootView.findViewById(IdRes.tv_total_min);
        deepPercentText = (TextView) rootView.findViewById(IdRes.tv_deep_percent);
        deepStateText = (TextView) rootView.findViewById(IdRes.tv_deep_state);
        deepHourText = (TextView) rootView.findViewById(IdRes.tv_deep_hour);
        deepMinText = (TextView) rootView.findViewById(IdRes.tv_deep_min);
        lightPercentText = (TextView) rootView.findViewById(IdRes.tv_light_percent);
        lightStateText = (TextView) rootView.findViewById(IdRes.tv_light_state);
        lightHourText = (TextView) rootView.findViewById(IdRes.tv_light_hour);
        lightMinText = (TextView) rootView.findViewById(IdRes.tv_light_min);
        eyePercentText = (TextView) rootView.findViewById(IdRes.tv_eye_percent);
        eyeStateText = (TextView) rootView.findViewById(IdRes.tv_eye_state);
        eyeHourText = (TextView) rootView.findViewById(IdRes.tv_eye_hour);
        eyeMinText = (TextView) rootView.findViewById(IdRes.tv_eye_min);
        awakeStateText = (TextView) rootView.findViewById(IdRes.tv_awake_state);
        awakeText = (TextView) rootView.findViewById(IdRes.tv_awake);
        closeImage = (ImageView) rootView.findViewById(IdRes.iv_close);
        analyzeLayout = (LinearLayout) rootView.findViewById(IdRes.ll_sleep_analyze);
        analyzeRecycler = (RecyclerView) rootView.findViewById(IdRes.rcy_sleep);
        // A RecyclerView with no layout manager lays out no rows, so this is set before the
        // adapter.
        analyzeRecycler.setLayoutManager(new LinearLayoutManager(context));
        analyzeTypes = new ArrayList<>();
        // The adapter starts with an empty list; codes are added once a day with recorded sleep is
        // shown.
        analyzeAdapter = new SleepAnalyzeAdapter(context, analyzeTypes);
        analyzeRecycler.setAdapter(analyzeAdapter);
        adjustLayout = (RelativeLayout) rootView.findViewById(IdRes.rl_sleep_adjust);

        // qualityExpanded starts false, so this first call opens the quality section, shows the
        // retract icon and sets the flag to true. With the feature disabled it only hides the
        // section.
        toggleQualityMore();

        dateText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);

        // All date navigation flows through this listener, so the load request and the activity
        // notification live here rather than in each click handler.
        dayPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + dayList.size());
                // currentPosition is updated before the range check so that it always follows the
                // pager, even for a page index with no SleepDay behind it.
                currentPosition = position;
                if (dayList == null || currentPosition > dayList.size() - 1) {
                    return;
                }
                SleepDay sleepDay = (SleepDay) dayList.get(position);
                selectedDate = sleepDay.getDate();
                // The stored date stays in yyyy-MM-dd form for lookups; only the label is
                // converted to the app's display format.
                dateText.setText(DateUtils.convertDateFormat(selectedDate, getString(StringRes.app_date_format)));
                // Requests that day's sleep data. showSleepDetail compares the date in any result
                // with the page at currentPosition, so a slow reply for an earlier page is not
                // stored on the wrong day.
                presenter.loadSleepDay(selectedDate, 1000);
                ((SleepDetailActivity) getActivity()).notifyFragments(SleepDayFragment.this, selectedDate);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sleep_day;
    }

    /**
     * Alternates between the expanded state (section visible, retract icon) and the collapsed
     * state (section gone, open icon). When AppConfig2.featureEnabled is off, the section is
     * forced hidden and the flag is left unchanged, so the icon is never updated.
     */
    private void toggleQualityMore() {
        if (AppConfig2.featureEnabled) {
            if (!qualityExpanded) {
                qualityMoreLayout.setVisibility(View.VISIBLE);
                closeImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.sleep_quality_retract));
            } else {
                qualityMoreLayout.setVisibility(View.GONE);
                closeImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.sleep_quality_open));
            }
            qualityExpanded = !qualityExpanded;
        } else {
            qualityMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Takes the date from the "date" argument when a Bundle was supplied, otherwise today's date
     * from DateUtils.formatDate. A Bundle without that key leaves selectedDate null, and
     * initDayList then opens on today.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedDate = arguments.getString("date");
        } else {
            selectedDate = DateUtils.formatDate(new Date());
        }
    }

    @Override
    protected void initData() {
        // readArguments must run first because initDayList uses selectedDate to choose the
        // starting page.
        readArguments();
        dateText.setText(DateUtils.convertDateFormat(selectedDate, getString(StringRes.app_date_format)));
        initDayList();
    }

    /**
     * Builds the 1000 days oldest first and finds the page whose date equals selectedDate. If none
     * matches (null, outside the range, or in another format), currentPosition keeps its default
     * of 999, which is today.
     */
    private void initDayList() {
        dayList = new ArrayList<>();
        currentPosition = 999;
        // For i, the date is today minus i days and the index is 999 - i. For example, i = 999
        // gives index 0 (999 days ago), i = 1 gives index 998 (yesterday) and i = 0 gives index
        // 999 (today).
        for (int i = 999; i >= 0; i--) {
            SleepDay sleepDay = new SleepDay();
            String date = DateUtils.getDateFromToday(-i, "yyyy-MM-dd");
            sleepDay.setDate(date);
            if (selectedDate != null && selectedDate.equals(date)) {
                currentPosition = 999 - i;
            }
            dayList.add(sleepDay);
        }
        dayAdapter = new SleepDayAdapter(context, dayList);
        dayPager.setAdapter(dayAdapter);
        dayPager.setCurrentItem(currentPosition);
    }

    /**
     * The dialog and its listener are created once and reused. The initial date is rebound on every
     * show.
     */
    private void showDatePicker(String initialDate) {
        if (datePickerDialog == null) {
            datePickerDialog = new CalendarDialog(getActivity(), initialDate).build();
            datePickerDialog.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String date) {
                    // selectedDate is overwritten even when the chosen date has no page. In that
                    // case position stays at the current item and the pager does not move.
                    selectedDate = date;
                    if (dayList != null && dayList.size() > 0) {
                        int position = dayPager.getCurrentItem();
                        for (int i = 0; i < dayList.size(); i++) {
                            SleepDay sleepDay = (SleepDay) dayList.get(i);
                            if (sleepDay.getDate().equals(selectedDate)) {
                                position = i;
                                break;
                            }
                        }
                        // Moving the pager lets onPageSelected do the load, the label update and
                        // the activity notification, instead of repeating them here.
                        dayPager.setCurrentItem(position);
                    }

                }
            });
        }
        // Rebinding happens on every call so the calendar opens on the date passed in, even when
        // the dialog instance is reused.
        datePickerDialog.bind(initialDate, "type_sleep");
        datePickerDialog.show();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_date) {
            showDatePicker(selectedDate);

        } else if (id == IdRes.iv_pre) {
            // Stops at index 0, the oldest day in dayList. The listener then sets currentPosition
            // again from the selected page.
            if (currentPosition > 0) {
                currentPosition--;
                dayPager.setCurrentItem(currentPosition);
            }
        } else if (id == IdRes.iv_next) {

            // 999 is the last index of the 1000-day list, so the arrow never moves past today.
            if (currentPosition < 999) {
                currentPosition++;
                dayPager.setCurrentItem(currentPosition);
            }

        } else if (id == IdRes.iv_close) {
            toggleQualityMore();

        } else if (id == IdRes.rl_sleep_adjust) {
            // Opens a separate activity; nothing on this screen is refreshed when it returns.
            SleepAdjustActivity.start(context);
        }
    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        // The presenter instance is what the onPageSelected listener calls loadSleepDay on; it is
        // built with this fragment as its view.
        return new BloodSugarPresenter(this);
    }

    /**
     * Of the HealthDetailView callbacks, only showSleepDetail updates this screen; the step,
     * oxygen, blood, heart, glucose and sleep-trend callbacks here are left empty.
     */
    @Override
    public void showStepDetail(HealthStepDetailData detailData) {

    }

    @Override
    public void showStepTrend(HealthStepDetailData detailData) {

    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData detailData) {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData detailData) {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData detailData) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData detailData) {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData detailData) {

    }

    @Override
    public void showHeartTrend(HealthHeartDetailData detailData) {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData detailData) {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData detailData) {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData detailData) {

    }

    /**
     * The result is stored on the day at currentPosition when it arrives. A late result for another
     * day (the page changed meanwhile) is dropped; that day is asked for again when its page is
     * selected. All durations are in minutes. A sleepTime of zero or less clears every field
     * through resetViews.
     */
    @Override
    public void showSleepDetail(HealthSleepDetailData detailData) {
        // When dayList is null or currentPosition is past its end, nothing is stored, but the
        // fields below are still filled from the result.
        LogUtils.d(tag, "onResponseDaySleepData" + detailData.toString());
        if (dayList != null && currentPosition <= dayList.size() - 1) {
            SleepDay sleepDay = (SleepDay) dayList.get(currentPosition);
            if (!sleepDay.getDate().equals(detailData.getDate())) {
                return;
            }
            sleepDay.setSleepData(detailData);
            sleepDay.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }
        int sleepTime = detailData.getSleepTime();
        int deepTime = detailData.getDeepSleep();
        int lightTime = detailData.getLightSleep();
        int eyeTime = detailData.getEyeTime();
        int awakeTime = detailData.getAwakeTime();
        int awakeTimes = detailData.getAwakeTimes();
        // The total is graded by minutes: under 420 (7 h) is low and over 540 (9 h) is high. For
        // example, 450 minutes is normal and shows as 7 h 30 min.
        if (sleepTime > 0) {
            //显示总睡眠数据
            if (sleepTime < 420) {
                totalStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                totalStateText.setText(StringRes.app_data_low);
            } else if (sleepTime > 540) {
                totalStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                totalStateText.setText(StringRes.app_data_high);
            } else {
                totalStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                totalStateText.setText(StringRes.app_data_normal);
            }
            int totalHour = sleepTime / 60;
            int totalMin = sleepTime % 60;
            totalHourText.setText(totalHour + "");
            totalMinText.setText(totalMin + "");
            // Each stage percentage is its minutes over sleepTime, rounded to a whole number. For
            // example, 90 deep minutes out of 450 gives 0.2, which is 20%, normal, because only
            // values under 20 are low.
            float deepPercentV = deepTime / (float) sleepTime;
            int deepPercent = Math.round(deepPercentV * 100);
            int deepHour = deepTime / 60;
            int deepMin = deepTime % 60;
            deepPercentText.setText(deepPercent + "%");
            if (deepPercent < 20) {
                deepStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                deepStateText.setText(StringRes.app_data_low);
            } else if (deepPercent > 60) {
                deepStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                deepStateText.setText(StringRes.app_data_high);
            } else {
                deepStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                deepStateText.setText(StringRes.app_data_normal);
            }
            deepHourText.setText(deepHour + "");
            deepMinText.setText(deepMin + "");
            float lightPercentV = lightTime / (float) sleepTime;
            int lightPercent = Math.round(lightPercentV * 100);
            int lightHour = lightTime / 60;
            int lightMin = lightTime % 60;
            lightPercentText.setText(lightPercent + "%");
            // Light sleep has no low band; 55% or more is high and anything less is normal.
            if (lightPercent >= 55) {
                lightStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                lightStateText.setText(StringRes.app_data_high);
            } else {
                lightStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                lightStateText.setText(StringRes.app_data_normal);
            }
            lightHourText.setText(lightHour + "");
            lightMinText.setText(lightMin + "");
            float eyePercentV = eyeTime / (float) sleepTime;
            int eyePercent = Math.round(eyePercentV * 100);
            int eyeHour = eyeTime / 60;
            int eyeMin = eyeTime % 60;
            eyePercentText.setText(eyePercent + "%");
            if (eyePercent < 10) {
                eyeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                eyeStateText.setText(StringRes.app_data_low);
            } else if (eyePercent > 30) {
                eyeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                eyeStateText.setText(StringRes.app_data_high);
            } else {
                eyeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                eyeStateText.setText(StringRes.app_data_normal);
            }
            eyeHourText.setText(eyeHour + "");
            eyeMinText.setText(eyeMin + "");
            // The state turns high only above 2 awakenings, while analysis code 3 below is added
            // from 2 upward. So exactly 2 awakenings shows a normal state together with code 3.
            if (awakeTimes > 2) {
                awakeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                awakeStateText.setText(StringRes.app_data_high);
            } else {
                awakeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                awakeStateText.setText(StringRes.app_data_normal);
            }
            awakeText.setText(awakeTimes + "");
            // The three rounded percentages do not have to add up to 100; PieChart sizes each
            // slice by its share of their sum.
            List<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(deepPercent, ""));
            entries.add(new PieEntry(lightPercent, ""));
            entries.add(new PieEntry(eyePercent, ""));

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(getResources().getColor(ColorRes.cl_sleep_deep2), getResources().getColor(ColorRes.cl_sleep_light2),
                    getResources().getColor(ColorRes.cl_sleep_eye));
            dataSet.setValueTextColor(Color.WHITE); // 设置数据值颜色
            // A value text size of zero keeps the numbers from being drawn on the slices, so the
            // formatter has no visible effect.
            dataSet.setValueTextSize(0f); // 设置数据值字体大小
            PieData pieData = new PieData(dataSet);
            pieData.setValueFormatter(new PercentFormatter());
            sleepChart.setData(pieData);
            sleepChart.setHoleRadius(60f);
            sleepChart.setTransparentCircleRadius(60f);
            sleepChart.getDescription().setEnabled(false); // 隐藏描述文本
            sleepChart.getLegend().setEnabled(false); // 隐藏图例
            sleepChart.setDrawEntryLabels(false); // 隐藏标签值
            sleepChart.invalidate();

            // Cleared first so that codes from the previously shown day do not remain.
            analyzeTypes.clear();
            //评定入睡时间
            int fallTime = DateUtils.getHour(DateUtils.parseDate(detailData.getFallSleepTime(), "yyyy-MM-dd HH:mm"));
            if (fallTime >= 1 && fallTime < 10) {
                analyzeTypes.add(1);
            }
            //评定睡眠时间是否过低
            float sleepH = (float) sleepTime / 60;
            if (sleepH <= 6.5F) {
                analyzeTypes.add(2);
            }
            //评定夜间醒来次数
            if (awakeTimes >= 2) {
                analyzeTypes.add(3);
            }
            //深睡比例是否正常
            if (deepPercentV <= 0.15F) {
                analyzeTypes.add(4);
            }
            // Logged before the fallback, so a day with no findings records an empty list here.
            LogUtils.record(tag, "types = " + analyzeTypes.toString());
            if (AppConfig2.featureEnabled) {
                analyzeLayout.setVisibility(View.VISIBLE);
            }
            // Code 0 is the fallback entry, so the list is never empty for a day with recorded
            // sleep.
            if (analyzeTypes.size() == 0) {
                analyzeTypes.add(0);
            }
            analyzeAdapter.notifyDataSetChanged();

            // The index is mapped to stars in bands: 90 and up gives 5, 83 to 89 gives 4.5, 75 to
            // 82 gives 4, 65 to 74 gives 3, 55 to 64 gives 2 and anything lower gives 1. For
            // example, 80 shows 4 stars with the third state and its description.
            int sleepIndex = detailData.getIndex();
            indexText.setText(sleepIndex + "");
            if (sleepIndex >= 90) {
                ratingBar.setRating(5.0f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state1));
                rateStateText.setText(StringRes.app_rate_state1);
                indexDesText.setText(StringRes.app_sleep_quality_des1);
            } else if (sleepIndex >= 83) {
                ratingBar.setRating(4.5f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state2));
                rateStateText.setText(StringRes.app_rate_state2);
                indexDesText.setText(StringRes.app_sleep_quality_des2);
            } else if (sleepIndex >= 75) {
                ratingBar.setRating(4.0f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state3));
                rateStateText.setText(StringRes.app_rate_state3);
                indexDesText.setText(StringRes.app_sleep_quality_des3);
            } else if (sleepIndex >= 65) {
                ratingBar.setRating(3.0f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state4));
                rateStateText.setText(StringRes.app_rate_state4);
                indexDesText.setText(StringRes.app_sleep_quality_des4);
            } else if (sleepIndex >= 55) {
                ratingBar.setRating(2.0f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state5));
                rateStateText.setText(StringRes.app_rate_state5);
                indexDesText.setText(StringRes.app_sleep_quality_des5);
            } else {
                ratingBar.setRating(1.0f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state6));
                rateStateText.setText(StringRes.app_rate_state6);
                indexDesText.setText(StringRes.app_sleep_quality_des6);
            }
        } else { //没有数据
            resetViews();

        }


    }

    /**
     * Shown when a day has no recorded sleep: every number becomes "--", the rating and
     * description are cleared, the analysis section is hidden and its list is emptied.
     */
    private void resetViews() {
        totalStateText.setText("--");
        totalHourText.setText("--");
        totalMinText.setText("--");
        indexText.setText("--");
        ratingBar.setRating(0.0f);
        rateStateText.setText("");
        indexDesText.setText("");
        deepPercentText.setText("--");
        deepStateText.setText("--");
        deepHourText.setText("--");
        deepMinText.setText("--");
        lightPercentText.setText("--");
        lightStateText.setText("--");
        lightHourText.setText("--");
        lightMinText.setText("--");
        eyePercentText.setText("--");
        eyeStateText.setText("--");
        eyeHourText.setText("--");
        eyeMinText.setText("--");
        awakeStateText.setText("--");
        awakeText.setText("--");
        analyzeLayout.setVisibility(View.GONE);
        List<PieEntry> entries = new ArrayList<>();
        // Two equal slices in the empty color draw a full placeholder ring instead of leaving the
        // chart blank.
        entries.add(new PieEntry(50, ""));
        entries.add(new PieEntry(50, ""));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(getResources().getColor(ColorRes.cl_sleep_empty), getResources().getColor(ColorRes.cl_sleep_empty));
        dataSet.setValueTextColor(Color.WHITE); // 设置数据值颜色
        dataSet.setValueTextSize(0f); // 设置数据值字体大小
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        sleepChart.setData(pieData);
        sleepChart.setHoleRadius(60f);
        sleepChart.setTransparentCircleRadius(60f);
        sleepChart.getDescription().setEnabled(false); // 隐藏描述文本
        sleepChart.getLegend().setEnabled(false); // 隐藏图例
        sleepChart.setDrawEntryLabels(false); // 隐藏标签值
        sleepChart.invalidate();
        analyzeTypes.clear();
        analyzeAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the pager to a date sent from another fragment. The pager does not move when the date
     * has no page, although selectedDate is still overwritten.
     */
    public void syncDateFromFragment(BaseBluetoothDataFragment fragment, String date) {
        // Calls whose source class is named SleepDayFragment, this fragment included, return at
        // once, so the date this fragment sends from onPageSelected is not applied back to itself.
        if (fragment.getClass().getSimpleName().equals("SleepDayFragment")) {
            return;
        }
        if (dayList != null && dayList.size() > 0) {
            selectedDate = date;
            int position = dayPager.getCurrentItem();
            for (int i = 0; i < dayList.size(); i++) {
                SleepDay sleepDay = (SleepDay) dayList.get(i);
                if (sleepDay.getDate().equals(selectedDate)) {
                    position = i;
                    break;
                }
            }
            // As with the calendar, onPageSelected then loads the day and updates the label.
            dayPager.setCurrentItem(position);
        }
    }

    /**
     * Nothing is paused or saved when this page becomes hidden.
     */
    @Override
    protected void onUserInvisible() {

    }


}
