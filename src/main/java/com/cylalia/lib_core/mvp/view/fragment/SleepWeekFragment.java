/*
 * Shows one week of sleep at a time in a pager of 1000 weekly pages, the last of which is the week
 * holding the date passed in the "date" argument, or today if none is passed. Selecting a page
 * sets weekStart/weekEnd to that page's 7-day span, relabels the header and asks the presenter for
 * that week. showSleepTrend stores the result on the current page and fills the duration, stage,
 * wake and index panels and the pie chart. The date picker and scrollToDate both map a date to the
 * page whose span contains it. The fields position, sleepDays and currentDate are shared by all of
 * these paths.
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
import com.cylalia.lib_core.adapter.SleepWeekAdapter;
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
import res.DrawableRes2;
import res.StringRes;

public class SleepWeekFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {

    private final String tag = SleepWeekFragment.class.getSimpleName();
    /**
     * 上一页
     */
    private ImageView prevButton;
    /**
     * Header label for the shown week; a click opens the date picker on currentDate.
     */
    private TextView dateText;
    /**
     * 下一页
     */
    private ImageView nextButton;
    /**
     * 睡眠数据
     */
    private ViewPager dayPager;
    /**
     * 睡眠指数
     */
    private TextView indexText;

    /**
     * 星级
     */
    private AppCompatRatingBar ratingBar;

    /**
     * 睡眠指数状态
     */
    private TextView rateStateText;

    /**
     * 睡眠指数Des
     */
    private TextView indexDesText;
    /**
     * 展开的睡眠
     */
    private LinearLayout qualityMoreLayout;
    /**
     * 睡眠圆环
     */
    private PieChart sleepPieChart;
    /**
     * 睡眠时长状态
     */
    private TextView totalStateText;
    /**
     * 睡眠时长小时描述
     */
    private TextView totalHourText;
    /**
     * 睡眠时长分钟描述
     */
    private TextView totalMinText;
    /**
     * Deep-sleep row: share of total sleep, low/normal/high state, and the duration split into
     * hours and minutes. The light and eye rows below use the same four-view layout.
     */
    private TextView deepPercentText;
    private TextView deepStateText;
    private TextView deepHourText;
    private TextView deepMinText;
    /**
     * 浅睡
     */
    private TextView lightPercentText;
    private TextView lightStateText;
    private TextView lightHourText;
    private TextView lightMinText;
    /**
     * 眼动
     */
    private TextView eyePercentText;
    private TextView eyeStateText;
    private TextView eyeHourText;
    private TextView eyeMinText;
    /**
     * 清醒
     */
    private TextView awakeStateText;
    private TextView awakeText;

    /**
     * close
     */
    private ImageView closeButton;

    /**
     * Clicking this row opens SleepAdjustActivity.
     */
    private RelativeLayout adjustLayout;

    /**
     * Holds SleepDay pages in date order: index 0 is the oldest week and index 999 is the week of
     * the initial weekStart. The adapter is built on this same list, so pages are updated in
     * place.
     */
    private List sleepDays;
    private SleepWeekAdapter sleepWeekAdapter;

    /**
     * First set to the week bounds from DateUtils.getWeekStart/getWeekEnd, then overwritten on
     * each page selection with the page date and that date plus 6 days.
     */
    private String weekStart;
    private String weekEnd;

    /**
     * Used for the "date" argument and the initial week bounds, so those strings must be in
     * yyyy-MM-dd form, the same pattern the DateUtils calls below parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private String currentDate;  // 当前选择的日期
    /**
     * Index of the current page, 0..999. The arrow buttons, onPageSelected and showSleepTrend all
     * read or write it.
     */
    private int position;

    /**
     * Starts false, and initViews toggles it once, so the quality panel begins expanded.
     */
    private boolean qualityExpanded; // 是否展开

    /**
     * Built on first use and kept, so its choose listener is registered only once.
     */
    private CalendarDialog datePicker;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sleep_week;
    }


    /**
     * Flips the extra quality panel between shown and hidden and swaps the icon to match: the
     * retract icon while shown, the open icon while hidden. The flag is inverted last, so it
     * always records the state just applied.
     */
    private void toggleQualityPanel() {
        if (!qualityExpanded) {
            qualityMoreLayout.setVisibility(View.VISIBLE);
            closeButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.sleep_quality_retract));
        } else {
            qualityMoreLayout.setVisibility(View.GONE);
            closeButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.sleep_quality_open));
        }
        qualityExpanded = !qualityExpanded;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        prevButton = rootView.findViewById(IdRes.iv_pre);
        dateText = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);

        dayPager = rootView.findViewById(IdRes.vp_day);

        indexText = rootView.findViewById(IdRes.tv_index);
        ratingBar = rootView.findViewById(IdRes.rb_state);
        rateStateText = rootView.findViewById(IdRes.tv_rate_state);
        indexDesText = rootView.findViewById(IdRes.tv_index_des);
        qualityMoreLayout = rootView.findViewById(IdRes.ll_quality_more);
        sleepPieChart = rootView.findViewById(IdRes.pc_sleep);
        totalStateText = rootView.findViewById(IdRes.tv_total_state);
        totalHourText = rootView.findViewById(IdRes.tv_total_hour);
        totalMinText = rootView.findViewById(IdRes.tv_total_min);
        deepPercentText = rootView.findViewById(IdRes.tv_deep_percent);
        deepStateText = rootView.findViewById(IdRes.tv_deep_state);
        deepHourText = rootView.findViewById(IdRes.tv_deep_hour);
        deepMinText = rootView.findViewById(IdRes.tv_deep_min);
        lightPercentText = rootView.findViewById(IdRes.tv_light_percent);
        lightStateText = rootView.findViewById(IdRes.tv_light_state);
        lightHourText = rootView.findViewById(IdRes.tv_light_hour);
        lightMinText = rootView.findViewById(IdRes.tv_light_min);
        eyePercentText = rootView.findViewById(IdRes.tv_eye_percent);
        eyeStateText = rootView.findViewById(IdRes.tv_eye_state);
        eyeHourText = rootView.findViewById(IdRes.tv_eye_hour);
        eyeMinText = rootView.findViewById(IdRes.tv_eye_min);
        awakeStateText = rootView.findViewById(IdRes.tv_awake_state);
        awakeText = rootView.findViewById(IdRes.tv_awake);
        closeButton = rootView.findViewById(IdRes.iv_close);
        adjustLayout = rootView.findViewById(IdRes.rl_sleep_adjust);

        dateText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);

        // qualityExpanded is still false here, so this call shows the panel and sets the retract
        // icon.
        toggleQualityPanel();

        dayPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + sleepDays.size());
                SleepWeekFragment.this.position = position;
                // position is recorded before the bounds check, so showSleepTrend reads the page
                // that is current when its response arrives, not the page that made the request.
                if (sleepDays == null || position > sleepDays.size() - 1 || SleepWeekFragment.this.position > sleepDays.size() - 1)
                    return;

                // The page date is the first day of its week. weekEnd is 6 days later, so the
                // request covers 7 days with both ends included.
                SleepDay sleepDay = (SleepDay) sleepDays.get(position);
                weekStart = sleepDay.getDate();
                weekEnd = DateUtils.addDays(6, weekStart);  // 根据开始日期计算6天后的结束日期
                long beginT = DateUtils.parseMillis(weekStart, "yyyy-MM-dd");
                long endT = DateUtils.parseMillis(weekEnd, "yyyy-MM-dd");
                // formatMillis takes the millisecond value as a string, so each end is converted
                // with the same display pattern and joined with "-".
                dateText.setText(DateUtils.formatMillis("" + beginT, context.getString(StringRes.app_date_format3))
                        + "-" + DateUtils.formatMillis("" + endT, context.getString(StringRes.app_date_format3)));

                // The response is accepted only if its date equals the date of the page current at
                // that moment; see showSleepTrend.
                presenter.loadSleepWeek(weekStart, weekEnd, 1000);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    protected void initData() {
        // Must run before setupDayPager, because every page date is counted back from the
        // weekStart set here.
        parseArguments();

        // Temporary raw label; onPageSelected replaces it with the formatted range.
        dateText.setText(weekStart + " " + weekEnd);

        setupDayPager();
    }


    @Override
    protected void initListeners() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Opens the picker on the last chosen or linked date, not necessarily the week on screen.
        if (id == IdRes.tv_date) {
            showDatePicker(currentDate);
        } else if (id == IdRes.iv_pre) {
            // The bounds 0 and 999 match the 1000 pages built in setupDayPager. position is
            // updated here first, and onPageSelected then sets it again to the same value.
            if (position > 0) {
                position -= 1;
                dayPager.setCurrentItem(position);
            }
        } else if (id == IdRes.iv_next) {
            if (position < 999) {
                position += 1;
                dayPager.setCurrentItem(position);
            }
        } else if (id == IdRes.iv_close) {
            toggleQualityPanel();
        } else if (id == IdRes.rl_sleep_adjust) {
            SleepAdjustActivity.start(context);
        }
    }

    /**
     * Reads the "date" argument, falling back to today via DateUtils.formatDate, and derives the
     * week bounds from it. If parsing fails, the stack trace is printed and weekStart/weekEnd keep
     * their earlier values.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentDate = bundle.getString("date");
        } else {
            currentDate = DateUtils.formatDate(new Date());
        }

        Calendar calendar = Calendar.getInstance();
        try {
            if (currentDate != null) {
                // DateFormat.parse is declared nullable, so requireNonNull turns a null result
                // into an exception here instead of a null Date going into the Calendar.
                calendar.setTime(Objects.requireNonNull(dateFormat.parse(currentDate)));
                weekStart = dateFormat.format(DateUtils.getWeekStart(calendar.getTime()));
                weekEnd = dateFormat.format(DateUtils.getWeekEnd(calendar.getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set up the ViewPager for displaying sleep data for each week.
     */
    private void setupDayPager() {
        // Pages are added from i = 999 down to 0, so list index k gets weekStart minus (999 - k) *
        // 7 days. For example, index 999 is weekStart, 998 is 7 days earlier, and index 0 is 6993
        // days earlier.
        sleepDays = new ArrayList<>();
        // Opens on the last page, the week of the chosen date. No later weeks exist, which is why
        // the next button stops at 999.
        position = 999;
        for (int i = 999; i >= 0; i--) {
            SleepDay sleepDay = new SleepDay();
            sleepDay.setDate(DateUtils.addDays(-i * 7, weekStart));
            sleepDays.add(sleepDay);
        }
        sleepWeekAdapter = new SleepWeekAdapter(context, sleepDays);
        dayPager.setAdapter(sleepWeekAdapter);
        dayPager.setCurrentItem(position);
        // Passes a date picked inside a page to the host activity, which must be a
        // SleepDetailActivity for this cast. This fragment is named as the source, and
        // scrollToDate ignores requests whose source is this class.
        sleepWeekAdapter.setOnDateSelectListener(new SleepWeekAdapter.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                ((SleepDetailActivity) getActivity()).notifyFragments(SleepWeekFragment.this, date);
            }
        });
    }


    /**
     * The presenter supplies loadSleepWeek, which onPageSelected calls.
     */
    @Override
    protected HealthDetailSyncView createPresenter() {
        return new BloodSugarPresenter(this);
    }

    /**
     * Builds the dialog once and reuses it. Each call rebinds it to the given date with the
     * "type_sleep" mode before showing it.
     */
    private void showDatePicker(String date) {
        if (datePicker == null) {
            datePicker = new CalendarDialog(getActivity(), date).build();
            datePicker.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String selectedDate) {
                    // Stored so the next picker opens on this date, and so scrollToDate and this
                    // callback share one current date.
                    currentDate = selectedDate;
                    if (sleepDays != null && sleepDays.size() > 0) { //跳转到对应的日期
                        // Defaults to the current page, so a date outside all 1000 weekly spans
                        // leaves the pager where it is.
                        int index = dayPager.getCurrentItem();
                        long curT = DateUtils.parseMillis(currentDate, "yyyy-MM-dd");
                        // Linear scan for the first page whose inclusive span [page date, page
                        // date + 6 days] contains the chosen date. For example, a date 3 days
                        // after page k's date selects page k.
                        for (int i = 0; i < sleepDays.size(); i++) {
                            String beginDate = ((SleepDay) sleepDays.get(i)).getDate();
                            String endDate = DateUtils.addDays(6, beginDate);
                            long beginT = DateUtils.parseMillis(beginDate, "yyyy-MM-dd");
                            long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                            LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                            if (curT >= beginT && curT <= endT) {
                                index = i;
                                break;
                            }
                        }
                        dayPager.setCurrentItem(index);
                    }
                }
            });
        }

        datePicker.bind(date, "type_sleep");
        datePicker.show();
    }


    /**
     * The non-sleep callbacks of HealthDetailView, and showSleepDetail, are left empty; this
     * fragment only fills its views from showSleepTrend.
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
    public void showBloodDetail(HealthBloodDetailData detailData) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData detailData) {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData detailData) {
    }


    @Override
    public void showSleepTrend(HealthSleepDetailData detailData) {
        LogUtils.d(tag, "onResponseWeekOrMonthSleepData" + detailData.toString());
        // The trend result is stored on the page current at arrival time and marked with
        // setFlag(true). A late result for another week (the user swiped meanwhile) is dropped;
        // that week is asked for again when its page is selected.
        if (sleepDays != null && position <= sleepDays.size() - 1) {
            // The date check below runs before any rendering, so a result for another week changes
            // neither the page nor the panels.
            SleepDay sleepDay = (SleepDay) sleepDays.get(position);
            if (!sleepDay.getDate().equals(detailData.getDate())) {
                return;
            }
            sleepDay.setSleepData(detailData);
            sleepDay.setFlag(true);
            sleepWeekAdapter.notifyDataSetChanged();
        }

        // Durations are handled as minutes, as the 7 * 60 and 9 * 60 limits and the /60 and %60
        // splits show. wake is a count of awakenings, not a duration.
        int total = detailData.getSleepTime();
        int deep = detailData.getDeepSleep();
        int light = detailData.getLightSleep();
        int eye = detailData.getEyeTime();
        detailData.getAwakeTime();
        int wake = detailData.getAwakeTimes();


        // total > 0 also guards the stage percentages below against dividing by zero. A zero or
        // negative total clears everything to placeholders.
        if (total > 0) {
            //睡眠时长状态
            if (total < 7 * 60) {
                totalStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_low_state));
                totalStateText.setText(StringRes.app_data_low);
            } else if (total > 9 * 60) {
                totalStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                totalStateText.setText(StringRes.app_data_high);
            } else {
                totalStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                totalStateText.setText(StringRes.app_data_normal);
            }
            //睡眠时长
            int totalHour = total / 60;
            int totalMin = total % 60;
            totalHourText.setText("" + totalHour);
            totalMinText.setText("" + totalMin);
            //深睡
            int deepPercent = Math.round(deep / (total * 1.0F) * 100);
            int deepHour = deep / 60;
            int deepMin = deep % 60;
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
            deepHourText.setText("" + deepHour);
            deepMinText.setText("" + deepMin);
            //浅睡
            int lightPercent = Math.round(light / (total * 1.0F) * 100);
            int lightHour = light / 60;
            int lightMin = light % 60;
            lightPercentText.setText(lightPercent + "%");
            // Light sleep has no low band: 55% or more is high, anything less is normal.
            if (lightPercent >= 55) {
                lightStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                lightStateText.setText(StringRes.app_data_high);
            } else {
                lightStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                lightStateText.setText(StringRes.app_data_normal);
            }
            lightHourText.setText("" + lightHour);
            lightMinText.setText("" + lightMin);
            //眼动
            int eyePercent = Math.round(eye / (total * 1.0F) * 100);
            int eyeHour = eye / 60;
            int eyeMin = eye % 60;
            eyePercentText.setText(eyePercent + "%");
            // REM share under 10% is low, over 30% is high, and 10..30 is normal.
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
            eyeHourText.setText("" + eyeHour);
            eyeMinText.setText("" + eyeMin);
            //清醒
            if (wake > 2) {
                awakeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                awakeStateText.setText(StringRes.app_data_high);
            } else {
                awakeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                awakeStateText.setText(StringRes.app_data_normal);
            }
            awakeText.setText("" + wake);

            // The ring has three slices, deep, light and eye, in that order to match the three
            // colors. Awake time is not drawn. Slice sizes are relative, so the rounded percents
            // need not add up to 100.
            List<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(deepPercent, ""));
            entries.add(new PieEntry(lightPercent, ""));
            entries.add(new PieEntry(eyePercent, ""));
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(getResources().getColor(ColorRes.cl_sleep_deep2), getResources().getColor(ColorRes.cl_sleep_light2), getResources().getColor(ColorRes.cl_sleep_eye));
            dataSet.setValueTextColor(Color.WHITE);  //百分比颜色
            // A text size of 0 hides the slice values, so the ring shows only colors.
            dataSet.setValueTextSize(0f);  //百分比字体大小
            PieData pieData = new PieData(dataSet);
            pieData.setValueFormatter(new PercentFormatter());
            sleepPieChart.setData(pieData);

            sleepPieChart.setHoleRadius(60f);  //里边空白的大小
            sleepPieChart.setTransparentCircleRadius(60f);  //里边空白的周边
            sleepPieChart.getDescription().setEnabled(false);
            sleepPieChart.getLegend().setEnabled(false);
            sleepPieChart.setDrawEntryLabels(false);
            // 刷新
            sleepPieChart.invalidate();

            //睡眠指数
            int index = detailData.getIndex();
            indexText.setText("" + index);
            if (index >= 90) {
                ratingBar.setRating(5f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state1));
                rateStateText.setText(StringRes.app_rate_state1);
                indexDesText.setText(StringRes.app_sleep_quality_des1);
            } else if (index >= 83) {
                ratingBar.setRating(4.5f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state2));
                rateStateText.setText(StringRes.app_rate_state2);
                indexDesText.setText(StringRes.app_sleep_quality_des2);
            } else if (index >= 75) {
                ratingBar.setRating(4f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state3));
                rateStateText.setText(StringRes.app_rate_state3);
                indexDesText.setText(StringRes.app_sleep_quality_des3);
            } else if (index >= 65) {
                ratingBar.setRating(3f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state4));
                rateStateText.setText(StringRes.app_rate_state4);
                indexDesText.setText(StringRes.app_sleep_quality_des4);
            } else if (index >= 55) {
                ratingBar.setRating(2f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state5));
                rateStateText.setText(StringRes.app_rate_state5);
                indexDesText.setText(StringRes.app_sleep_quality_des5);
            } else {
                ratingBar.setRating(1f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state6));
                rateStateText.setText(StringRes.app_rate_state6);
                indexDesText.setText(StringRes.app_sleep_quality_des6);
            }
        } else {
            resetViews();
        }
    }

    /**
     * Shows placeholders when a week has no sleep time. Texts become "--", the rating becomes 0,
     * and the ring is drawn as two equal slices in the empty color, so it appears as one plain
     * circle.
     */
    private void resetViews() {
        totalStateText.setText("--");
        totalHourText.setText("--");
        totalMinText.setText("--");
        indexText.setText("--");
        ratingBar.setRating(0);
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

        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(50, ""));
        entries.add(new PieEntry(50, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(getResources().getColor(ColorRes.cl_sleep_empty), getResources().getColor(ColorRes.cl_sleep_empty));
        dataSet.setValueTextColor(Color.WHITE);  //百分比颜色
        dataSet.setValueTextSize(0f);  //百分比字体大小
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        sleepPieChart.setData(pieData);

        sleepPieChart.setHoleRadius(60f);  //里边空白的大小
        sleepPieChart.setTransparentCircleRadius(60f);  //里边空白的周边
        sleepPieChart.getDescription().setEnabled(false);
        sleepPieChart.getLegend().setEnabled(false);
        sleepPieChart.setDrawEntryLabels(false);
        // 刷新
        sleepPieChart.invalidate();
    }


    @Override
    protected void onUserInvisible() {

    }

    /**
     * 与其他fragment联动
     *
     * @param oldFragment
     * @param selectedDate
     */
    public void scrollToDate(BaseBluetoothDataFragment oldFragment, String selectedDate) {
        // Skips requests whose source is this same class, so a date picked here does not move this
        // pager again.
        if (oldFragment.getClass().getSimpleName().equals("SleepWeekFragment")) return;
        if (sleepDays != null && sleepDays.size() > 0) { //跳转到对应的周
            currentDate = selectedDate;
            // Uses the same first-match scan over the weekly spans as the date picker. A date
            // outside every span keeps the current page.
            int index = dayPager.getCurrentItem();

            long curT = DateUtils.parseMillis(currentDate, "yyyy-MM-dd");
            for (int i = 0; i < sleepDays.size(); i++) {
                String beginDate = ((SleepDay) sleepDays.get(i)).getDate();
                String endDate = DateUtils.addDays(6, beginDate);
                long beginT = DateUtils.parseMillis(beginDate, "yyyy-MM-dd");
                long endT = DateUtils.parseMillis(endDate, "yyyy-MM-dd");
                LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                if (curT >= beginT && curT <= endT) {
                    index = i;
                    break;
                }
            }
            dayPager.setCurrentItem(index);
        }
    }
}
