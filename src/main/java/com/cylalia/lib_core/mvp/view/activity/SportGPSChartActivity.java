/*
 * Displays a chart of one recorded workout, built from a JSON summary passed in the launch intent.
 * After initEvents binds the views and reads the unit preference, initData2 fixes the primary tab,
 * gives the other four tab types to the secondary tabs and parses the JSON. bindSportData then
 * samples the per-minute records into five parallel series, tracks their extremes, hides tabs and
 * draws the primary series. Clicking a secondary tab toggles a comparison series, and refreshTabs,
 * refreshChart and refreshUnits redraw from the shared selection fields. The share button saves
 * the chart area as a PNG and sends it through a FileProvider URI.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.SportGpsTouchView;

import presenter.BasePresenter2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * Fills BaseActivity's hooks: layout id, no presenter, no toolbar, status bar styling, view
 * binding in initEvents and data loading in initData2. It also supplies the shared onClick handler
 * that the tab, back and share views register with.
 */
public class SportGPSChartActivity extends BaseActivity {
    /**
     * Unit flag read from the "metric" preference in initEvents, defaulting to true; it steers
     * unit labels, the conversion of sampled pace values and the summary numbers.
     */
    private boolean isMetric;
    private TextView sportTypeText;
    private TextView tab1Text, tab2Text, tab3Text, tab4Text, tab5Text;
    private TextView unit1Text, unit2Text;
    private TextView dateText;
    private AppCompatImageView backIcon;
    private AppCompatImageView valueIcon1, valueIcon2, valueIcon3, valueIcon4;
    private TextView maxValue1Text, avgValue1Text, maxValue2Text, avgValue2Text;
    private TextView des1Text, des2Text, des3Text, des4Text;
    private View layoutValue3, layoutValue4;
    private SportGpsTouchView chartView;
    private View shareView;
    private View chartLayout;


    /**
     * Sport category from the launch intent. Values 3 to 7 change how the first tab is titled,
     * converted and drawn, and values 2 and 3, 5 to 13 also hide tabs in bindSportData.
     */
    private int mainType;
    /**
     * Tab type 0 to 4 shown in the fixed first tab and drawn as the main series: 0 pace or speed,
     * 1 heart, 2 altitude, 3 cadence, 4 stride, as in the colour table of getTabColor.
     */
    private int selectedTab;
    /**
     * Raw list of the five tab types. initData2 removes the primary one, leaving four entries
     * whose positions 0 to 3 map onto tab2Text to tab5Text for titles, hiding and clicks.
     */
    private List tabIndexes = new ArrayList(Arrays.asList(0, 1, 2, 3, 4));
    /**
     * Tab type overlaid as the comparison series, or -1 when there is none; clicking the same tab
     * twice returns it to -1.
     */
    private int selectedChartTab = -1;

    /**
     * Five parallel series that each gain one entry per sampled record, so they share the same
     * length and time stamps.
     */
    private List<SportGpsTouchView.ValueBean> heartPoints = new ArrayList<>();
    private List<SportGpsTouchView.ValueBean> cadencePoints = new ArrayList<>();
    private List<SportGpsTouchView.ValueBean> pacePoints = new ArrayList<>();
    private List<SportGpsTouchView.ValueBean> altitudePoints = new ArrayList<>();
    private List<SportGpsTouchView.ValueBean> stridePoints = new ArrayList<>();
    private SportDetailData sportData;
    /**
     * Extremes gathered while sampling. Minimums start at zero and only Math.min changes them, so
     * they stay at or below zero. Together with the maximums they decide which tabs hide, and both
     * feed the chart calls.
     */
    private int maxHeart = 0, maxCadence = 0, maxPace = 0, maxAltitude = 0, maxStride = 0;
    private int minHeart = 0, minCadence = 0, minPace = 0, minAltitude = 0, minStride = 0;

    /**
     * Starts the screen with the workout JSON, the sport category and the initial tab; initData2
     * replaces an out-of-range tab with 0.
     */
    public static void launch(Context context, String data, int mainType, int tabType) {
        Intent intent = new Intent(context, SportGPSChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("mainType", mainType);

        intent.putExtra("tabType", tabType);
        context.startActivity(intent);
    }

    /**
     * No presenter; the screen works only from the intent data.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_gps_chart;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * In dark mode the status bar gets light icons, otherwise dark ones, so they stay readable
     * against the background.
     */
    @Override
    protected void setupStatusBar() {
        if (AppConfig2.isDarkMode) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * Relies on initEvents having already bound the views and read isMetric, because it writes tab
     * titles and units before any parsing.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {

        String data = getIntent().getStringExtra("data");
        mainType = getIntent().getIntExtra("mainType", 0);
        selectedTab = getIntent().getIntExtra("tabType", 0);
        // Clamps to the five known tab types, falling back to the pace or speed tab.
        if (selectedTab >= 5 || selectedTab < 0)
            selectedTab = 0;
        tab1Text.setText(getTabTitle(selectedTab));
        tab1Text.setTextColor(getTabColor(selectedTab));
        // Integer.valueOf makes this remove by value rather than by position. For example,
        // selectedTab 2 leaves [0, 1, 3, 4], so tab2 to tab5 show pace, heart, cadence and stride.
        tabIndexes.remove(Integer.valueOf(selectedTab));

        tab2Text.setText(getTabTitle((Integer) tabIndexes.get(0)));
        tab3Text.setText(getTabTitle((Integer) tabIndexes.get(1)));
        tab4Text.setText(getTabTitle((Integer) tabIndexes.get(2)));
        tab5Text.setText(getTabTitle((Integer) tabIndexes.get(3)));

        // Runs while no comparison tab is chosen, so only the first unit label shows and the
        // second is hidden.
        refreshUnits();

        // A parse failure here or inside bindSportData, such as a non-numeric field in the minute
        // data, lands in the catch and shows a toast. Points added before the failure stay in the
        // lists.
        try {
            SportDetailData sportDetailData = new Gson().fromJson(data, SportDetailData.class);

            AppUtils.formatDecimal(sportDetailData.getDistance() / 1000.0);


            int mainCodeValue = sportDetailData.getSportType();
            String tabNameValue = SportTypeHelper.getInstance().getTypeName(mainCodeValue);
            sportTypeText.setText(tabNameValue);

            bindSportData(sportDetailData);


        } catch (Exception e) {
            e.printStackTrace();
            showToast("data is error");
        }
    }

    /**
     * Returns the accent colour for a tab type, and unknown types get the pace colour. drawChart
     * and refreshChart repeat the same colours as literals, so change them together.
     */
    private int getTabColor(int tabType) {
        /**
         * 0 配速/速度 蓝色 2FDFED
         * 1 心率 粉色 E44C66
         * 2 海拔 蓝紫色 BF66D3
         * 3 步频 橙色 FF8400
         * 4 步幅 黄色 FBBF1B */
        int toColor;
        if (tabType == 0) {
            toColor = Color.parseColor("#2FDFED");
        } else if (tabType == 1) {
            toColor = Color.parseColor("#E44C66");
        } else if (tabType == 2) {
            toColor = Color.parseColor("#BF66D3");
        } else if (tabType == 3) {
            toColor = Color.parseColor("#FF8400");
        } else if (tabType == 4) {
            toColor = Color.parseColor("#FBBF1B");
        } else {
            toColor = Color.parseColor("#2FDFED");
        }
        return toColor;
    }

    /**
     * Only type 0 depends on mainType: 4 reads as vertical speed, 3, 5 and 7 as speed, and every
     * other category as pace.
     */
    private String getTabTitle(int tabType) {
        String toTitle;
        if (tabType == 0) {
            if (mainType == 4) {
                toTitle = getString(StringRes.app_vertical_speed);
            } else if (mainType == 3 || mainType == 5 || mainType == 7) {
                toTitle = getString(StringRes.string_sport_speed);
            } else {
                toTitle = getString(StringRes.string_sport_pace);
            }
        } else if (tabType == 1) {
            toTitle = getString(StringRes.string_heart);
        } else if (tabType == 2) {
            toTitle = getString(StringRes.app_altitude);
        } else if (tabType == 3) {
            toTitle = getString(StringRes.string_sport_cadence);
        } else if (tabType == 4) {
            toTitle = getString(StringRes.string_sport_stride);
        } else {
            toTitle = getString(StringRes.string_sport_pace);
        }
        return toTitle;
    }

    /**
     * Picks one of two unit strings by isMetric. For type 0, mainType chooses the pair in the
     * order 4, then 3/5/7, then 6, then the rest, the same grouping used for conversions in
     * bindSportData and setValueTexts.
     */
    private String getTabUnit(int tabType) {

        String toUnit;
        if (tabType == 0) {
            if (mainType == 4) {
                toUnit = getString(isMetric ? StringRes.app_mile_per_hour_unit : StringRes.app_ft_per_hour_unit);
            } else if (mainType == 3 || mainType == 5 || mainType == 7) {
                toUnit = getString(isMetric ? StringRes.string_sport_speed_unit : StringRes.string_sport_speed_unit_metric);
            } else if (mainType == 6) {
                toUnit = getString(isMetric ? StringRes.app_seconds_hm_unit : StringRes.app_seconds_hf_unit);
            } else {
                toUnit = getString(isMetric ? StringRes.app_minute_kilometer_unit : StringRes.app_minute_mile_unit);
            }
        } else if (tabType == 1) {
            toUnit = getString(StringRes.heart_once);
        } else if (tabType == 2) {
            toUnit = getString(isMetric ? StringRes.string_mile : StringRes.app_foot);
        } else if (tabType == 3) {
            toUnit = getString(StringRes.string_sport_cadence_unit);
        } else if (tabType == 4) {
            toUnit = getString(isMetric ? StringRes.string_sport_stride_unit : StringRes.app_inch_unit);
        } else {
            toUnit = getString(isMetric ? StringRes.app_minute_kilometer_unit : StringRes.app_minute_mile_unit);
        }
        return toUnit;
    }

    /**
     * Hides the secondary tab that carries tabType. The primary type is no longer in tabIndexes,
     * so indexOf gives -1 and the first tab is never hidden. With tabIndexes [0, 1, 3, 4],
     * hideTab(3) finds position 2 and hides tab4Text.
     */
    private void hideTab(Integer tabType) {
        int indexTab = tabIndexes.indexOf(tabType);
        if (indexTab != -1) {
            if (indexTab == 0) {
                tab2Text.setVisibility(View.GONE);
            } else if (indexTab == 1) {
                tab3Text.setVisibility(View.GONE);
            } else if (indexTab == 2) {
                tab4Text.setVisibility(View.GONE);
            } else if (indexTab == 3) {
                tab5Text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the per-minute string into five chart series, records their extremes, hides tabs,
     * draws the primary series and fills the summary values. It appends to the series and extremes
     * without clearing them, so a second call would add the points again.
     */
    private void bindSportData(SportDetailData sportDetailData) {
        sportData = sportDetailData;

        // Start time feeds both the date label and the base of every point's time.
        long startTime = sportDetailData.getSportTimes();
        dateText.setText(DateUtils.formatTime(startTime, "yyyy-MM-dd\nHH:mm:ss"));

        String gpsMinuteData = sportDetailData.getGpsMinuteArr();

        if (!TextUtils.isEmpty(gpsMinuteData)) {
            // Records are separated by commas, and the fields inside a record by '|'.
            List<String> oneMinArr = Arrays.asList(gpsMinuteData.split(","));
            int size = oneMinArr.size();
            // A single record draws nothing; at least two are needed before sampling starts.
            if (size > 1) {
                // sample at most about 360 points
                int maxPoint = 360;
                int stepValue = 1;
                // The step rounds up so the sample stays near 360 points. 1000 records give
                // 1000/360+1 = 3 and indices 0, 3, ..., 999, which is 334 points; 361 records give
                // step 2 and 181 points.
                if (size > maxPoint) {
                    stepValue = size / maxPoint + 1;
                }
                for (int x = 0; x < size; x++) {
                    // offset|heart|cadence|pace|altitude|stride
                    int rndIndex = x * stepValue;
                    // The counter runs to size, but with a step above 1 the sampled index passes
                    // size much sooner, and this break ends the loop there.
                    if (rndIndex >= size)
                        break;
                    String[] oneMinValues = oneMinArr.get(rndIndex).split("\\|");
                    // Records with fewer than six fields are skipped without notice.
                    if (oneMinValues.length >= 6) {

                        // The first field is added to the start time to give the point's absolute
                        // time; the raw offset is also kept as time2.
                        long rndPointCurrentTime = startTime + Integer.parseInt(oneMinValues[0]);

                        long offsetMin = Integer.parseInt(oneMinValues[0]);
                        int heartRate = Integer.parseInt(oneMinValues[1]);
                        int cadence = Integer.parseInt(oneMinValues[2]);
                        float pace = Integer.parseInt(oneMinValues[3]);
                        // Altitude is stored in tenths, so 1234 becomes 123.4.
                        float altitude = Integer.parseInt(oneMinValues[4]) / 10f;
                        long allStride = 0;
                        // A missing or malformed stride total leaves 0 and sampling goes on,
                        // unlike the other fields, whose parse errors reach initData2's catch.
                        try {
                            allStride = Long.parseLong(oneMinValues[5]);
                        } catch (Exception e) {
                        }

                        // For these categories the stored value is in tenths, so 253 becomes 25.3.
                        if (mainType == 4 || mainType == 3 || mainType == 5 || mainType == 7) {
                            pace = pace / 10f;
                        }

                        // Converts to imperial and rounds to two decimals. For mainType 3, a value
                        // of 30.0 gives 30 × 0.62137 = 18.6411, Math.round(1864.11) = 1864, then
                        // 18.64. mainType 4 multiplies by 3.28084, 6 divides by it, and other
                        // categories divide by 0.62137.
                        if (!isMetric) {
                            if (mainType == 4) {
                                pace = (float) Math.round(pace * 3.28084f * 100) / 100;
                            } else if (mainType == 6) {
                                pace = (float) Math.round((pace / 3.28084f * 100)) / 100;
                            } else if (mainType == 3 || mainType == 5 || mainType == 7) {
                                pace = (float) Math.round((pace * 0.62137f * 100)) / 100;
                            } else {
                                pace = (float) Math.round((pace / 0.62137f) * 100) / 100;
                            }
                        }

                        SportGpsTouchView.ValueBean heartValue = new SportGpsTouchView.ValueBean();
                        SportGpsTouchView.ValueBean cadenceValue = new SportGpsTouchView.ValueBean();
                        SportGpsTouchView.ValueBean paceValue = new SportGpsTouchView.ValueBean();
                        SportGpsTouchView.ValueBean altitudeValue = new SportGpsTouchView.ValueBean();
                        SportGpsTouchView.ValueBean strideValue = new SportGpsTouchView.ValueBean();

                        heartValue.setTime(rndPointCurrentTime);
                        cadenceValue.setTime(rndPointCurrentTime);
                        paceValue.setTime(rndPointCurrentTime);
                        altitudeValue.setTime(rndPointCurrentTime);
                        strideValue.setTime(rndPointCurrentTime);
                        heartValue.setTime2(offsetMin);
                        cadenceValue.setTime2(offsetMin);
                        paceValue.setTime2(offsetMin);
                        altitudeValue.setTime2(offsetMin);
                        strideValue.setTime2(offsetMin);


                        heartValue.setData(heartRate);
                        cadenceValue.setData(cadence);
                        paceValue.setData(pace);
                        altitudeValue.setData(altitude);
                        // Stride is the total divided by cadence with integer truncation, e.g.
                        // 18000 / 160 = 112. A zero cadence leaves 0 so nothing divides by zero,
                        // and a negative result is clamped to 0.
                        int strideValueData = 0;
                        if (cadence != 0) {
                            strideValueData = (int) (allStride / cadence);
                            if (strideValueData < 0)
                                strideValueData = 0;
                        }
                        strideValue.setData(strideValueData);

                        maxHeart = Math.max(heartRate, maxHeart);
                        maxCadence = Math.max(cadence, maxCadence);
                        // Pace and altitude extremes become whole numbers by adding 0.5 before
                        // truncation, so 18.64 counts as 19 and 18.4 as 18.
                        int paceMaxValue = (int) (pace + 0.5f);
                        maxPace = Math.max(paceMaxValue, maxPace);
                        int altitudeMaxValue = (int) (altitude + 0.5f);

                        maxAltitude = Math.max(altitudeMaxValue, maxAltitude);
                        maxStride = Math.max(strideValueData, maxStride);
                        minHeart = Math.min(heartRate, minHeart);
                        minCadence = Math.min(cadence, minCadence);
                        minPace = Math.min(paceMaxValue, minPace);
                        minAltitude = Math.min(altitudeMaxValue, minAltitude);
                        minStride = Math.min(strideValueData, minStride);

                        heartPoints.add(heartValue);
                        cadencePoints.add(cadenceValue);
                        pacePoints.add(paceValue);
                        altitudePoints.add(altitudeValue);
                        stridePoints.add(strideValue);

                    }
                }
            }
        }

        // A series whose extremes both stay zero counts as empty and its tab hides. An empty
        // primary series still shows, because hideTab skips the primary tab.
        if (minHeart == 0 && maxHeart == 0) {
            hideTab(1);
        }
        if (minCadence == 0 && maxCadence == 0) {
            hideTab(3);
        }
        if (minPace == 0 && maxPace == 0) {
            hideTab(0);
        }
        if (minAltitude == 0 && maxAltitude == 0) {
            hideTab(2);
        }
        if (minStride == 0 && maxStride == 0) {
            hideTab(4);
        }

        // Category rules hide tabs whatever the data: 2 drops altitude, 3, 5, 6 and 7 drop cadence
        // and stride, 8 keeps heart and altitude, and 9 to 13 keep only heart. The primary tab
        // stays in every case.
        if (mainType == 2) {
            hideTab(2);
        } else if (mainType == 3 || mainType == 5 || mainType == 6 || mainType == 7) {
            hideTab(3);
            hideTab(4);
        } else if (mainType == 8) {
            hideTab(0);
            hideTab(3);
            hideTab(4);
        } else if (mainType == 9 || mainType == 10 || mainType == 11 || mainType == 12 || mainType == 13) {
            hideTab(0);
            hideTab(2);
            hideTab(3);
            hideTab(4);
        }


        // Drawing waits until all series and extremes are final. refreshTabs then fills the
        // summary texts from sportData, set at the top of this method.
        drawChart(selectedTab);
        refreshTabs();

    }


    /**
     * Binds every view and reads the unit preference for initData2 and the refresh methods. Only
     * tabs 2 to 5 get click listeners; tab1 stays fixed on the primary series.
     */
    @Override
    protected void initEvents() {
        sportTypeText = findViewById(IdRes.tv_sport_type);
        tab1Text = findViewById(IdRes.tv_tab1);
        tab2Text = findViewById(IdRes.tv_tab2);
        tab3Text = findViewById(IdRes.tv_tab3);
        tab4Text = findViewById(IdRes.tv_tab4);
        tab5Text = findViewById(IdRes.tv_tab5);
        unit1Text = findViewById(IdRes.tv_unit1);
        unit2Text = findViewById(IdRes.tv_unit2);
        dateText = findViewById(IdRes.tv_date);
        backIcon = findViewById(IdRes.iv_back);
        valueIcon1 = findViewById(IdRes.iv_value_icon1);
        valueIcon2 = findViewById(IdRes.iv_value_icon2);
        valueIcon3 = findViewById(IdRes.iv_value_icon3);
        valueIcon4 = findViewById(IdRes.iv_value_icon4);
        layoutValue3 = findViewById(IdRes.layout_value3);

        layoutValue4 = findViewById(IdRes.layout_value4);
        maxValue1Text = findViewById(IdRes.tv_max_value1);
        avgValue1Text = findViewById(IdRes.tv_avg_value1);
        maxValue2Text = findViewById(IdRes.tv_max_value2);
        avgValue2Text = findViewById(IdRes.tv_avg_value2);
        des1Text = findViewById(IdRes.tv_des1);
        des2Text = findViewById(IdRes.tv_des2);
        des3Text = findViewById(IdRes.tv_des3);
        des4Text = findViewById(IdRes.tv_des4);
        chartView = findViewById(IdRes.sg_chart);
        shareView = findViewById(IdRes.iv_share);
        chartLayout = findViewById(IdRes.layout_gps_char);
        isMetric = (Boolean) SPUtils.get(context, "metric", true);


        tab2Text.setOnClickListener(this);
        tab3Text.setOnClickListener(this);
        tab4Text.setOnClickListener(this);
        tab5Text.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        shareView.setOnClickListener(this);

    }


    /**
     * Puts the series for tabType on the chart's main layer with its colour and icon, passing
     * twice the tracked maximum and the tracked minimum. Pace for non-speed categories goes
     * through setDataWithMode with mode 1. Types outside 0 to 4 leave the chart unchanged.
     */
    private void drawChart(int tabType) {
        if (tabType == 0) {
            if (mainType == 4 || mainType == 3 || mainType == 5 || mainType == 7) {
                chartView.setDataWithColor(pacePoints, maxPace * 2, minPace, 0, Color.parseColor("#2FDFED"), DrawableRes2.ydxq_pace_icon);
            } else {
                chartView.setDataWithMode(pacePoints, maxPace * 2, minPace, 0, Color.parseColor("#2FDFED"), DrawableRes2.ydxq_pace_icon, 1);
            }

        } else if (tabType == 1) {
            chartView.setDataWithColor(heartPoints, maxHeart * 2, minHeart, 0, Color.parseColor("#E44C66"), DrawableRes2.ydxq_hr_icon);

        } else if (tabType == 2) {
            chartView.setDataWithColor(altitudePoints, maxAltitude * 2, minAltitude, 0, Color.parseColor("#BF66D3"), DrawableRes2.ydxq_hb_icon);

        } else if (tabType == 3) {
            chartView.setDataWithColor(cadencePoints, maxCadence * 2, minCadence, 0, Color.parseColor("#FF8400"), DrawableRes2.ydxq_bp_icon);

        } else if (tabType == 4) {
            chartView.setDataWithColor(stridePoints, maxStride * 2, minStride, 0, Color.parseColor("#FBBF1B"), DrawableRes2.ydxq_bf_icon);

        }
    }


    /**
     * Same series mapping as drawChart, but on the chart's secondary layer; -1, meaning no
     * comparison, clears it by passing a null list.
     */
    private void refreshChart(int tabType) {
        if (tabType == 0) {
            if (mainType == 4 || mainType == 3 || mainType == 5 || mainType == 7) {
                chartView.setSecondaryDataWithColor(pacePoints, maxPace * 2, minPace, 0, Color.parseColor("#2FDFED"), DrawableRes2.ydxq_pace_icon);
            } else {
                chartView.setSecondaryDataWithMode(pacePoints, maxPace * 2, minPace, 0, Color.parseColor("#2FDFED"), DrawableRes2.ydxq_pace_icon, 1);
            }

        } else if (tabType == 1) {
            chartView.setSecondaryDataWithColor(heartPoints, maxHeart * 2, minHeart, 0, Color.parseColor("#E44C66"), DrawableRes2.ydxq_hr_icon);

        } else if (tabType == 2) {
            chartView.setSecondaryDataWithColor(altitudePoints, maxAltitude * 2, minAltitude, 0, Color.parseColor("#BF66D3"), DrawableRes2.ydxq_hb_icon);

        } else if (tabType == 3) {
            chartView.setSecondaryDataWithColor(cadencePoints, maxCadence * 2, minCadence, 0, Color.parseColor("#FF8400"), DrawableRes2.ydxq_bp_icon);

        } else if (tabType == 4) {
            chartView.setSecondaryDataWithColor(stridePoints, maxStride * 2, minStride, 0, Color.parseColor("#FBBF1B"), DrawableRes2.ydxq_bf_icon);

        } else {
            chartView.setSecondaryData(null, 0, 0, 0);
        }
    }

    /**
     * Writes the caption pair for a tab type, so one mapping serves both the primary row (des1,
     * des2) and the comparison row (des3, des4). Altitude shows rise and drop instead of maximum
     * and average.
     */
    private void setDescTexts(int tabType, TextView des1Text, TextView des2Text) {

        if (tabType == 0) {
            if (mainType == 4 || mainType == 3 || mainType == 5 || mainType == 7) {
                des1Text.setText(getString(StringRes.app_max_speed));
                des2Text.setText(getString(StringRes.app_avg_speed));
            } else {
                des1Text.setText(getString(StringRes.app_best_pace));
                des2Text.setText(getString(StringRes.string_avg_pace));
            }
        } else if (tabType == 1) {
            des1Text.setText(getString(StringRes.app_max_rate));
            des2Text.setText(getString(StringRes.avg_heart));
        } else if (tabType == 2) {
            des1Text.setText(getString(StringRes.app_rise_height));
            des2Text.setText(getString(StringRes.app_drop_height));
        } else if (tabType == 3) {
            des1Text.setText(getString(StringRes.app_max_cadence));
            des2Text.setText(getString(StringRes.app_avg_cadence));
        } else if (tabType == 4) {
            des1Text.setText(getString(StringRes.app_max_stride));
            des2Text.setText(getString(StringRes.app_avg_stride));
        }
    }

    /**
     * Rebuilds tab colours and summary rows from selectedTab and selectedChartTab. The chosen
     * comparison tab takes its accent colour, the others turn grey, and the third and fourth value
     * rows show only while a comparison is set.
     */
    private void refreshTabs() {
        valueIcon1.setImageTintList(ColorStateList.valueOf(getTabColor(selectedTab)));
        valueIcon2.setImageTintList(ColorStateList.valueOf(getTabColor(selectedTab)));

        tab2Text.setTextColor(selectedChartTab == (int) tabIndexes.get(0) ? getTabColor((int) tabIndexes.get(0)) : Color.parseColor("#666666"));
        tab3Text.setTextColor(selectedChartTab == (int) tabIndexes.get(1) ? getTabColor((int) tabIndexes.get(1)) : Color.parseColor("#666666"));
        tab4Text.setTextColor(selectedChartTab == (int) tabIndexes.get(2) ? getTabColor((int) tabIndexes.get(2)) : Color.parseColor("#666666"));
        tab5Text.setTextColor(selectedChartTab == (int) tabIndexes.get(3) ? getTabColor((int) tabIndexes.get(3)) : Color.parseColor("#666666"));

        layoutValue3.setVisibility(selectedChartTab != -1 ? View.VISIBLE : View.GONE);
        layoutValue4.setVisibility(selectedChartTab != -1 ? View.VISIBLE : View.GONE);
        if (selectedChartTab != -1) {
            valueIcon3.setImageTintList(ColorStateList.valueOf(getTabColor(selectedChartTab)));
            valueIcon4.setImageTintList(ColorStateList.valueOf(getTabColor(selectedChartTab)));
        }

        // sportData stays null when JSON parsing fails before bindSportData, and then captions and
        // values keep their layout defaults.
        if (sportData != null) {
            setDescTexts(selectedTab, des1Text, des2Text);
            setValueTexts(selectedTab, sportData, maxValue1Text, avgValue1Text);
            if (selectedChartTab != -1) {
                setDescTexts(selectedChartTab, des3Text, des4Text);
                setValueTexts(selectedChartTab, sportData, maxValue2Text, avgValue2Text);
            }
        }
    }

    /**
     * Shows the primary unit in its accent colour, and the comparison unit only while
     * selectedChartTab is set.
     */
    private void refreshUnits() {

        String unit1Value = getTabUnit(selectedTab);
        int unit1Color = getTabColor(selectedTab);
        unit1Text.setTextColor(unit1Color);
        unit1Text.setText(unit1Value);

        if (selectedChartTab != -1) {
            unit2Text.setVisibility(View.VISIBLE);
            String unit2Value = getTabUnit(selectedChartTab);
            int unit2Color = getTabColor(selectedChartTab);
            unit2Text.setTextColor(unit2Color);
            unit2Text.setText(unit2Value);

        } else {
            unit2Text.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the maximum and average labels from the workout summary, not from the sampled points.
     */
    private void setValueTexts(int tabType, SportDetailData sportData, TextView value1Text, TextView value2Text) {
        if (tabType == 0) {

            double aveSpeedValue, maxSpeedValue;
            aveSpeedValue = sportData.getSpeed();
            maxSpeedValue = sportData.getMaxSpeed();
            // Uses the same imperial factors as bindSportData. The average is rounded to two
            // decimals in one step; the maximum is scaled by 100 and rounded here, then divided
            // back by 100 below.
            if (!isMetric) {
                //round
                if (mainType == 4) {
                    aveSpeedValue = Math.round(aveSpeedValue * 3.28084f * 100) / 100f;
                    maxSpeedValue = Math.round(maxSpeedValue * 3.28084f * 100);
                } else if (mainType == 6) {
                    aveSpeedValue = Math.round(aveSpeedValue / 3.28084f * 100) / 100f;
                    maxSpeedValue = Math.round(maxSpeedValue / 3.28084f * 100);
                } else if (mainType == 3 || mainType == 5 || mainType == 7) {
                    aveSpeedValue = Math.round(aveSpeedValue * 0.62137f * 100) / 100f;
                    maxSpeedValue = Math.round(maxSpeedValue * 0.62137f * 100);
                } else {
                    aveSpeedValue = Math.round(aveSpeedValue / 0.62137f * 100) / 100f;
                    maxSpeedValue = Math.round(maxSpeedValue / 0.62137f * 100);
                }
                maxSpeedValue = (long) maxSpeedValue / 100f;
            }
            // Speed categories hold tenths, so 253 shows as 25.3 before formatting. Other
            // categories pass the value, truncated to an int, to formatPace.
            if (mainType == 4 || mainType == 3 || mainType == 5 || mainType == 7) {
                value1Text.setText(AppUtils.formatDecimal(maxSpeedValue / 10.0));
                value2Text.setText(AppUtils.formatDecimal(aveSpeedValue / 10.0));
            } else {
                value1Text.setText(NumberUtils.formatPace((int) maxSpeedValue));
                value2Text.setText(NumberUtils.formatPace((int) aveSpeedValue));
            }
        } else if (tabType == 1) {
            value1Text.setText(String.valueOf(sportData.getMaxHeart()));
            value2Text.setText(String.valueOf(sportData.getHeart()));
        } else if (tabType == 2) {
            // Heights show unconverted in metric; otherwise they are multiplied by 3.28084 and
            // formatted.
            value1Text.setText(isMetric ? String.valueOf(sportData.getRiseHeight()) : AppUtils.formatDecimal(sportData.getRiseHeight() * 3.28084));
            value2Text.setText(isMetric ? String.valueOf(sportData.getDropHeight()) : AppUtils.formatDecimal(sportData.getDropHeight() * 3.28084));
        } else if (tabType == 3) {
            value1Text.setText(String.valueOf(sportData.getMaxCadence()));
            value2Text.setText(String.valueOf(sportData.getCadence()));
        } else if (tabType == 4) {
            value1Text.setText(String.valueOf(sportData.getMaxStride()));
            value2Text.setText(String.valueOf(sportData.getStride()));
        }
    }


    /**
     * Draws the view into a new ARGB bitmap of its measured size, so the view must already be
     * measured, because Bitmap.createBitmap rejects a zero width or height. Returns null only for
     * a null view.
     */
    public Bitmap captureView(View view) {
        if (view == null)
            return null;
        int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
        Bitmap screenshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * Any failure while writing the PNG leaves isSuccess false, and the failure toast shows
     * instead of the share sheet.
     */
    private void shareChart() {
        Bitmap bitmap = captureView(chartLayout);
        if (bitmap == null) {
            return;
        }
        // Naming by the current milliseconds gives each share its own file; an existing file with
        // the same name is deleted first.
        String fileName = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "share") + "/" + System.currentTimeMillis() + ".png";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        boolean isSuccess = false;
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file.getPath());
            // PNG is lossless, so the quality argument 100 does not change the output.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress throws.
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isSuccess) {
            Intent shareIntent = new Intent();
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws. The read-permission flag lets the receiving app open the file through the
            // content URI.
            Uri uri = FileProvider.getUriForFile(SportGPSChartActivity.this, AppConfig2.packageName + ".fileProvider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, getString(StringRes.app_share_to)));
        } else {
            showToast(getString(StringRes.app_share_fail));
        }
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == IdRes.iv_back) {
            /*返回*/
            hideKeyboard();
            finish();

        } else if (id == IdRes.tv_tab2) {

            // Picking the tab already selected clears the comparison to -1; otherwise it takes the
            // tab type at position 0 of tabIndexes. The three refresh calls then update colours
            // and summary rows, the chart overlay and the unit labels from the new value.
            selectedChartTab = selectedChartTab == (int) tabIndexes.get(0) ? -1 : (int) tabIndexes.get(0);
            refreshTabs();
            refreshChart(selectedChartTab);
            refreshUnits();
        } else if (id == IdRes.tv_tab3) {
            selectedChartTab = selectedChartTab == (int) tabIndexes.get(1) ? -1 : (int) tabIndexes.get(1);
            refreshTabs();
            refreshChart(selectedChartTab);
            refreshUnits();
        } else if (id == IdRes.tv_tab4) {


            selectedChartTab = selectedChartTab == (int) tabIndexes.get(2) ? -1 : (int) tabIndexes.get(2);
            refreshTabs();
            refreshChart(selectedChartTab);
            refreshUnits();
        } else if (id == IdRes.tv_tab5) {

            selectedChartTab = selectedChartTab == (int) tabIndexes.get(3) ? -1 : (int) tabIndexes.get(3);
            refreshTabs();
            refreshChart(selectedChartTab);
            refreshUnits();
        } else if (id == IdRes.iv_share) {

            shareChart();
        }
    }
}
