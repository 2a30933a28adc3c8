/*
 * Shows yearly sleep statistics for eleven consecutive periods, one per page of a ViewPager.
 * initData reads the "date" argument, or today when no arguments are set, and derives startDate
 * and endDate from it. setupPager then builds one SleepDay per page, from ten years back up to the
 * current period, and selects the last page. Each page selection computes that page's range and
 * asks the presenter to load it; showSleepTrend stores the returned data on the SleepDay at the
 * shared position field and fills the summary views, or blanks them when total sleep is zero.
 * Picks from the date dialog and date changes from sibling fragments both jump to the page whose
 * one-year span contains the date.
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
import com.cylalia.lib_core.adapter.SleepYearAdapter;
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

public class SleepYearFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {
    private final String TAG = SleepYearFragment.class.getSimpleName();
    private ViewPager viewPager;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView dateText;
    private TextView indexText;
    private TextView rateStateText;
    private TextView indexDesText;
    private AppCompatRatingBar ratingBar;
    private LinearLayout qualityMoreLayout;
    private PieChart pieChart;
    private TextView totalMinText;
    private TextView totalHourText;
    private TextView totalStateText;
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
    private ImageView closeButton;
    private RelativeLayout adjustLayout;
    private TextView awakeStateText;
    private TextView awakeText;
    /**
     * Built over sleepDays, so changes made to that list's SleepDay objects become visible only
     * after notifyDataSetChanged.
     */
    private SleepYearAdapter adapter;
    /**
     * Raw list of SleepDay whose index equals the pager page. Index 0 is startDate shifted by -10
     * years and index 10 is startDate itself.
     */
    private List sleepDays;
    private CalendarDialog datePicker;
    /**
     * Starts at 10 (the last page) in setupPager and is kept in step by onPageSelected and the
     * arrow buttons. showSleepTrend uses it to choose which SleepDay receives the loaded data.
     */
    private int position;//viewPager的position
    /**
     * Starts false, but initViews toggles the panel once, so the panel opens expanded and this
     * becomes true.
     */
    private boolean panelExpanded;//睡眠质量面板是否展开
    /**
     * Changed by the date dialog and by sibling notifications, and passed to the dialog as its
     * initial date.
     */
    private String date;//选中的日期
    private String startDate;//当前区间的开始时间
    private String endDate;//当前区间的结束时间
    /**
     * Uses the same pattern as the parseToMillis calls, with a fixed locale so that parsing and
     * formatting do not depend on the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public SleepYearFragment() {
    }


    /**
     * Of the HealthDetailView callbacks, only showSleepTrend has a body. The step, heart,
     * sleep-detail, oxygen, glucose and blood callbacks all return without doing anything.
     */
    @Override
    public void showStepDetail(HealthStepDetailData detail) {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData detail) {

    }

    @Override
    public void showHeartTrend(HealthHeartDetailData value) {
    }

    @Override
    public void showSleepDetail(HealthSleepDetailData detail) {

    }

    /**
     * Handles a loaded period. It first attaches the data to the current page, then turns the
     * minute counts into hour/minute text, percentages of total sleep, low/normal/high labels, a
     * pie chart and a quality rating. A total of zero or less falls through to resetViews.
     */
    @Override
    public void showSleepTrend(HealthSleepDetailData detail) {
        LogUtils.d(TAG, "onResponseWeekOrMonthSleepData" + detail.toString());
        // position can be beyond the list while the pager is being set up, so the data is stored
        // only when it is a valid index. The flag and notifyDataSetChanged let the adapter redraw
        // that page with the data.
        if (sleepDays != null && position <= sleepDays.size() - 1) {
            SleepDay sleepDay = (SleepDay) sleepDays.get(position);
            sleepDay.setSleepData(detail);
            sleepDay.setFlag(true);
            adapter.notifyDataSetChanged();
        }
        int sleepTime = detail.getSleepTime();
        int deepSleepTime = detail.getDeepSleep();
        int lightSleepTime = detail.getLightSleep();
        int eyeTime = detail.getEyeTime();
        int noDressTime = detail.getAwakeTime();
        int awakeTimes = detail.getAwakeTimes();
        // Checking for a positive total also keeps the percentage divisions below from dividing by
        // zero.
        if (sleepTime > 0) {
            // The bands are in minutes: under 420 (7 h) is low, over 540 (9 h) is high, and
            // anything in between is normal. For example, 480 is normal.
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
            // Integer division splits the minutes. For example, 475 becomes 7 hours and 55
            // minutes.
            int hour = sleepTime / 60;
            int min = sleepTime % 60;
            totalHourText.setText(hour + "");
            totalMinText.setText(min + "");

            // The float cast prevents integer division from truncating to 0. For example, 95 deep
            // minutes out of 475 gives 20.0, which rounds to 20. That counts as normal, because
            // only values below 20 are low.
            int deepPercent = Math.round(deepSleepTime / (float) sleepTime * 100);
            int deepHour = deepSleepTime / 60;
            int deepMin = deepSleepTime % 60;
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

            // Light sleep has only two bands: 55 percent or more is high, and anything lower is
            // normal.
            int lightPercent = Math.round(lightSleepTime / (float) sleepTime * 100);
            int lightHour = lightSleepTime / 60;
            int lightMin = lightSleepTime % 60;
            lightPercentText.setText(lightPercent + "%");

            if (lightPercent >= 55) {
                lightStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                lightStateText.setText(StringRes.app_data_high);
            } else {
                lightStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                lightStateText.setText(StringRes.app_data_normal);
            }
            lightHourText.setText(lightHour + "");
            lightMinText.setText(lightMin + "");

            // Each phase percentage is rounded on its own, so deep, light and eye together may not
            // add up to exactly 100.
            int eyePercent = Math.round(eyeTime / (float) sleepTime * 100);
            int eyeHour = eyeTime / 60;
            int eyeMin = eyeTime % 60;
            eyePercentText.setText(eyePercent + "%");
            // Eye-phase bands: below 10 percent is low, above 30 is high, and 10 through 30 is
            // normal.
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

            // More than two awakenings is shown as high. Zero, one or two is normal.
            if(awakeTimes > 2){
                awakeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_high_state));
                awakeStateText.setText(StringRes.app_data_high);
            }else{
                awakeStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_normal_state));
                awakeStateText.setText(StringRes.app_data_normal);
            }
            awakeText.setText(awakeTimes + "");

            // The slices go in the order deep, light, eye, and setColors below must keep the same
            // order so each slice gets its phase colour.
            List<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(deepPercent, ""));
            entries.add(new PieEntry(lightPercent, ""));
            entries.add(new PieEntry(eyePercent, ""));
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(
                    getResources().getColor(ColorRes.cl_sleep_deep2),
                    getResources().getColor(ColorRes.cl_sleep_light2),
                    getResources().getColor(ColorRes.cl_sleep_eye));
            dataSet.setValueTextColor(Color.WHITE);//饼图内的数据值颜色
            // A value text size of 0 hides the percentage labels inside the slices. The
            // percentages appear in the text views instead.
            dataSet.setValueTextSize(0);//饼图内的数据值文字大小
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            pieChart.setData(data);
            pieChart.setHoleRadius(60);//中间空心半径
            pieChart.setTransparentCircleRadius(60);//透明环半径
            pieChart.getDescription().setEnabled(false);
            pieChart.getLegend().setEnabled(false);//是否显示图例
            pieChart.setDrawEntryLabels(false);
            pieChart.invalidate();

            // The index picks a star count and text set by descending thresholds 90, 83, 75, 65
            // and 55. For example, 80 fails the 90 and 83 checks but passes 75, so it gets 4 stars
            // and state 3.
            int index = detail.getIndex();
            indexText.setText(index + "");
            if (index >= 90) {
                ratingBar.setRating(5);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state1));
                rateStateText.setText(StringRes.app_rate_state1);
                indexDesText.setText(StringRes.app_sleep_quality_des1);
            } else if (index >= 83) {
                ratingBar.setRating(4.5f);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state2));
                rateStateText.setText(StringRes.app_rate_state2);
                indexDesText.setText(StringRes.app_sleep_quality_des2);
            } else if (index >= 75) {
                ratingBar.setRating(4);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state3));
                rateStateText.setText(StringRes.app_rate_state3);
                indexDesText.setText(StringRes.app_sleep_quality_des3);
            } else if (index >= 65) {
                ratingBar.setRating(3);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state4));
                rateStateText.setText(StringRes.app_rate_state4);
                indexDesText.setText(StringRes.app_sleep_quality_des4);
            } else if (index >= 55) {
                ratingBar.setRating(2);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state5));
                rateStateText.setText(StringRes.app_rate_state5);
                indexDesText.setText(StringRes.app_sleep_quality_des5);
            } else {
                ratingBar.setRating(1);
                rateStateText.setTextColor(getResources().getColor(ColorRes.cl_sleep_state6));
                rateStateText.setText(StringRes.app_rate_state6);
                indexDesText.setText(StringRes.app_sleep_quality_des6);
            }
        } else {
            // No positive total means nothing to show, so every field returns to its placeholder.
            resetViews();
        }


    }

    @Override
    public void showStepTrend(HealthStepDetailData detail) {

    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData detail) {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData detail) {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData detail) {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData detail) {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData detail) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData detail) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sleep_year;
    }

    /**
     * Binds every view from rootView, sends all button clicks to this fragment's onClick, expands
     * the quality panel through one toggleQualityPanel call, and reacts to page changes.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        previousButton = rootView.findViewById(IdRes.iv_pre);
        dateText = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);
        viewPager = rootView.findViewById(IdRes.vp_day);
        indexText = rootView.findViewById(IdRes.tv_index);
        ratingBar = rootView.findViewById(IdRes.rb_state);
        rateStateText = rootView.findViewById(IdRes.tv_rate_state);
        indexDesText = rootView.findViewById(IdRes.tv_index_des);
        qualityMoreLayout = rootView.findViewById(IdRes.ll_quality_more);
        pieChart = rootView.findViewById(IdRes.pc_sleep);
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

        //初始化页面监听
        dateText.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);

        //初始化面板
        toggleQualityPanel();

        //监听viewpager滑动
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the shared position in step, shows the selected page's start date in the
            // header, and asks the presenter for that page's range.
            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected" + position + "size  = " + sleepDays.size());
                // position is stored before the bounds check because showSleepTrend reads it when
                // it stores the loaded data.
                SleepYearFragment.this.position = position;
                if (sleepDays != null) {
                    // Guards against a page index that has no SleepDay behind it.
                    if (SleepYearFragment.this.position > sleepDays.size() - 1) {
                        return;
                    }
                    SleepDay day = (SleepDay) sleepDays.get(position);
                    startDate = day.getDate();
                    //计算当前区间的结束时间
                    endDate = DateUtils.getPeriodEndDate(startDate);
                    // The start date is turned into milliseconds, and formatDisplayDate receives
                    // that number as a string.
                    long startCurrentDay = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
                    dateText.setText(DateUtils.formatDisplayDate("" + startCurrentDay));

                    presenter.loadSleepYear(startDate, endDate, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Flips panelExpanded and the panel's visibility together. When the flag is false, the detail
     * layout is shown with the retract icon; otherwise it is hidden with the open icon. The flag
     * is then inverted so the next call does the opposite.
     */
    private void toggleQualityPanel() {
        if (!panelExpanded) {
            qualityMoreLayout.setVisibility(View.VISIBLE);
            closeButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.sleep_quality_retract));
        } else {
            qualityMoreLayout.setVisibility(View.GONE);
            closeButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.sleep_quality_open));
        }
        panelExpanded = !panelExpanded;
    }

    /**
     * parseDate must run first, because setupPager derives every page date from startDate.
     */
    @Override
    protected void initData() {
        parseDate();
        // startDate stays null when no date was resolved or parsing failed, and the header is then
        // left unchanged.
        if (startDate != null) {
            long startCurrentDay = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
            dateText.setText(DateUtils.formatDisplayDate("" + startCurrentDay));
        }
        setupPager();
    }

    /**
     * Resolves the selected date and its period bounds. If arguments exist but lack the "date"
     * key, date becomes null and no bounds are set. A ParseException is printed and leaves
     * startDate and endDate as they were.
     */
    private void parseDate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
        } else {
            date = DateUtils.formatDate(new Date());
        }

        Calendar cal = Calendar.getInstance();
        try {
            if (date != null) {
                Date date = dateFormat.parse(this.date);
                Objects.requireNonNull(date);
                cal.setTime(date);
                // DateUtils computes the period start and end from the parsed day, and both are
                // formatted back to yyyy-MM-dd strings.
                startDate = dateFormat.format(DateUtils.getPeriodStart(cal.getTime()));
                endDate = dateFormat.format(DateUtils.getPeriodEnd(cal.getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds eleven pages. Looping i from 10 down to 0 makes the list oldest-first, so index 10
     * holds startDate itself, which is why position starts at 10.
     */
    private void setupPager() {
        sleepDays = new ArrayList();
        position = 10;
        for (int i = 10; i >= 0; i--) {
            SleepDay sleepDay = new SleepDay();
            sleepDay.setDate(DateUtils.addYears(-i, startDate));
            sleepDays.add(sleepDay);
        }
        adapter = new SleepYearAdapter(context, sleepDays);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        // A date chosen inside a page is forwarded to the host activity, with this fragment as the
        // initiator. The cast requires the host to be a SleepDetailActivity.
        adapter.setOnDateSelectListener(new SleepYearAdapter.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                SleepDetailActivity sleepActivity = (SleepDetailActivity) getActivity();
                sleepActivity.notifyFragments(SleepYearFragment.this, date);
            }
        });
    }

    /**
     * Left empty because initViews already registers all the listeners.
     */
    @Override
    protected void initListeners() {

    }

    /**
     * Calls super first, then acts on the clicked view's id: date dialog, page back and forward,
     * panel toggle, or sleep adjustment.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.tv_date) {//日期
            showDatePicker(date);
        } else if (id == IdRes.iv_pre) {//前一页
            // Stops at page 0. The pre-decrement updates position before the pager moves.
            if (position > 0) {
                viewPager.setCurrentItem(--position);
            }
        } else if (id == IdRes.iv_next) {//后一页
            // The bound is the last page, so position never moves past the pages that exist.
            if (position < sleepDays.size() - 1) {
                viewPager.setCurrentItem(++position);
            }
        } else if (id == IdRes.iv_close) {//睡眠质量展开/收起
            // The close icon flips the quality panel between expanded and collapsed.
            toggleQualityPanel();
        } else if (id == IdRes.rl_sleep_adjust) {//睡眠调整
            // Opens the sleep adjustment screen, with no data from this page passed to it.
            SleepAdjustActivity.start(context);
        }

    }

    /**
     * The dialog and its listener are created only once. Later calls reuse the dialog and just
     * re-bind it to the given date with the "type_sleep" mode before showing it.
     */
    private void showDatePicker(String date) {
        if (datePicker == null) {
            datePicker = new CalendarDialog(getActivity(), date).build();
            datePicker.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String date) {
                    // The field is updated first, so later dialog openings and the page search
                    // both use the chosen date.
                    SleepYearFragment.this.date = date;
                    // With no pages there is nothing to select.
                    if (sleepDays == null || sleepDays.size() <= 0) {
                        return;
                    }
                    // Used when no page contains the chosen date, so an out-of-range pick leaves
                    // the pager where it is.
                    int currentItem = viewPager.getCurrentItem();
                    for (int i = 0; i < sleepDays.size(); i++) {
                        String everyDay = ((SleepDay) sleepDays.get(i)).getDate();
                        //查找包含所选日期的页
                        String everyDayEnd = DateUtils.addYears(1, everyDay);
                        // Each page covers the half-open span [page date, page date + 1 year). A
                        // date exactly one year after a page's start therefore belongs to the next
                        // page, and the search stops at the first match.
                        long startCurrentDay = DateUtils.parseToMillis(everyDay, "yyyy-MM-dd");
                        long endCurrentDay = DateUtils.parseToMillis(everyDayEnd, "yyyy-MM-dd");
                        long timeDay = DateUtils.parseToMillis(SleepYearFragment.this.date, "yyyy-MM-dd");
                        if (timeDay >= startCurrentDay && timeDay < endCurrentDay) {
                            currentItem = i;
                            break;
                        }
                    }
                    // The page change triggers onPageSelected, which updates position and loads
                    // data for the new page.
                    viewPager.setCurrentItem(currentItem);

                }
            });
        }
        // Re-binding every time makes the dialog show the current date, not the one it was built
        // with.
        datePicker.bind(date, "type_sleep");
        datePicker.show();

    }


    /**
     * Puts every text view back to "--" or empty and sets the rating to 0. The pie is drawn as two
     * equal 50 slices in the same cl_sleep_empty colour, so the ring shows one uniform colour.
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
        dataSet.setValueTextColor(Color.WHITE);//饼图内的数据值颜色
        dataSet.setValueTextSize(0);//饼图内的数据值文字大小
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        pieChart.setHoleRadius(60);//中间空心半径
        pieChart.setTransparentCircleRadius(60);//透明环半径
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);//是否显示图例
        pieChart.setDrawEntryLabels(false);
        pieChart.invalidate();
    }


    /**
     * Moves this pager to the page containing a date chosen in another fragment. The same
     * half-open one-year search as the date dialog is used, and the current page is kept if no
     * page matches.
     */
    public void onSiblingDateChanged(BaseBluetoothDataFragment initiator, String date) {
        // The check is on the simple class name, so a notification started by any
        // SleepYearFragment is ignored. This stops the fragment from reacting to dates it sent
        // through notifyFragments itself.
        if (initiator.getClass().getSimpleName().equals("SleepYearFragment")) {
            return;
        }
        // The date is stored only when pages exist. Before setupPager has run, the notification is
        // dropped completely.
        if (sleepDays != null && sleepDays.size() > 0) {
            this.date = date;
            int currentItem = viewPager.getCurrentItem();
            for (int i = 0; i < sleepDays.size(); i++) {
                String everyDay = ((SleepDay) sleepDays.get(i)).getDate();
                //查找包含所选日期的页
                String everyDayEnd = DateUtils.addYears(1, everyDay);
                long startCurrentDay = DateUtils.parseToMillis(everyDay, "yyyy-MM-dd");
                long endCurrentDay = DateUtils.parseToMillis(everyDayEnd, "yyyy-MM-dd");
                long timeDay = DateUtils.parseToMillis(SleepYearFragment.this.date, "yyyy-MM-dd");
                if (timeDay >= startCurrentDay && timeDay < endCurrentDay) {
                    currentItem = i;
                    break;
                }
            }
            viewPager.setCurrentItem(currentItem);

        }
    }

    /**
     * The presenter is created with this fragment as its view, and the presenter field holding it
     * is what onPageSelected uses to load each period.
     */
    @Override
    protected HealthDetailSyncView createPresenter() {
        return new BloodSugarPresenter(this);
    }

    /**
     * Left empty: nothing is paused or released when the page becomes invisible to the user.
     */
    @Override
    protected void onUserInvisible() {

    }

}
