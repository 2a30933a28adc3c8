/*
 * Shows one day's body temperature readings as a line chart, a list and a single current value,
 * and lets the user step back through earlier days but not past today. initData2 reads the unit
 * setting, sets the date to today, configures the chart, binds the adapter to the shared details
 * list and calls the presenter. The presenter answers through onTemperatureDataLoaded or
 * onNoTemperatureData, and readings pushed over the event bus are inserted at the head of the
 * list. Each path ends in refreshChart, which rebuilds the chart from a reversed copy. initData2
 * uses views looked up in initEvents, so initEvents must run first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.cylalia.lib_core.adapter.TemperatureAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.mvp.presenter.TemperatureDetailPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import contract2.ThemeSyncApi;
import contract2.TemperatureDataView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 体温页面
 */
public class TemperatureActivity extends BaseBluetoothDataActivity<ThemeSyncApi> implements TemperatureDataView {
    private static final String TAG = "TemperatureActivity";
    private LineChart chart;
    private TextView selectDayView;
    private TextView descView;
    private RecyclerView recyclerView;
    private TemperatureAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled and never
     * reassigned. Index 0 is the reading shown in descView and the place where pushed readings are
     * inserted.
     */
    private List<TemperatureDetailData> details = new ArrayList<>();
    /**
     * A reversed copy of details. Chart entry x equals its index here, and the axis formatter
     * reads the time labels from this list.
     */
    private List<TemperatureDetailData> chartDetails = new ArrayList<>();
    /**
     * Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale, so the string
     * round-trips through parse in shiftDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private String currentDate;
    /**
     * Days between currentDate and today: 0 for today, negative for past days. onClick never lets
     * it rise above 0.
     */
    private int dayOffset;
    /**
     * Readings are treated as Celsius, and only the descView text is converted when this is false.
     * The chart always plots the raw values.
     */
    private boolean isCelsius;

    public static void launchTemperature(Context context) {
        FeatureRouter.getInstance().openTemperature(context);
    }

    @Override
    protected ThemeSyncApi createPresenter() {
        return new TemperatureDetailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_temperature;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_temperature));
        // An unset preference defaults to Celsius. The cast assumes the stored value is a Boolean.
        isCelsius = (boolean) SPUtils.get(context, "temperature", true);
        initDate();
        selectDayView.setText(currentDate.replace("-", "/"));
        chart.setNoDataText(getString(StringRes.string_no_data));
        setupChart();
        // The adapter gets the field list itself, which is why later updates mutate it in place.
        adapter = new TemperatureAdapter(context, details);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Runs last because the presenter's callbacks call refreshChart, which needs both the
        // adapter and the configured chart.
        requestData();
    }

    @Override
    protected void initEvents() {
        chart = findViewById(IdRes.chart);
        selectDayView = findViewById(IdRes.health_detail_select_day_tv);
        descView = findViewById(IdRes.tv_temperature_desc);
        recyclerView = findViewById(IdRes.temperature_list_recyclerView);
        findViewById(IdRes.turn_left).setOnClickListener(this);
        findViewById(IdRes.turn_right).setOnClickListener(this);
    }

    private void setupChart() {
        chart.getDescription().setEnabled(false);
        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The float axis value is truncated, so 2.0 maps to chartDetails index 2. The axis
                // can ask for values outside the data, and those get an empty label.
                int index = (int) value;
                if (index < 0 || index >= chartDetails.size()) {
                    return "";
                }
                String timeStr = DateUtils.formatTime(chartDetails.get(index).getTimestamp(), "HH:mm");
                return timeStr;
            }
        };
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(formatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        AxisBase yAxis = chart.getAxisLeft();
        // The Y axis is fixed at 28 to 43 with label steps of at least 3. This is a Celsius range
        // even when the unit setting is Fahrenheit.
        yAxis.setGranularity(3);
        yAxis.setAxisMinimum(28);
        yAxis.setAxisMaximum(43);
        chart.getAxisRight().setEnabled(false);
    }

    private void refreshChart() {
        // Notifies the list first, because callers have already changed details before calling
        // this method.
        adapter.notifyDataSetChanged();
        List<Entry> chartValues = new ArrayList<>();
        List<TemperatureDetailData> descList = new ArrayList<>();
        descList.addAll(details);
        // For details [a, b, c], chartDetails becomes [c, b, a], so the item at details index 0 is
        // plotted at the right end of the chart.
        Collections.reverse(descList);
        chartDetails.clear();
        chartDetails.addAll(descList);
        for (int i = 0; i < chartDetails.size(); i++) {
            TemperatureDetailData detailData = chartDetails.get(i);
            chartValues.add(new Entry(i, (float) detailData.getBodyTemp()));
        }
        // With an empty list the text is left unchanged, so onNoTemperatureData clears it itself.
        // Conversion example: 36.5 becomes 36.5 * 9 / 5 + 32 = 97.7.
        if (details.size() > 0) {
            TemperatureDetailData first = details.get(0);
            double desc = first.getBodyTemp();
            if (!isCelsius) {
                desc = NumberUtils.round(desc * 9 / 5 + 32, 2);
            }
            descView.setText(desc + " " + (isCelsius ? "℃" : "℉"));
        }
        // A data set is built even with no entries, so an earlier day's line is replaced rather
        // than left on screen.
        LineDataSet dataSet = new LineDataSet(chartValues, "");
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(ColorRes.color_BB39FF);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        chart.setData(data);
        // 刷新chart
        chart.invalidate();
    }

    private void requestData() {
        LogUtils.debug(TAG, "requestData:" + currentDate);
        // The label is refreshed here as well, so each day change from shiftDate shows the new
        // date.
        selectDayView.setText(currentDate.replace("-", "/"));
        // 向手表端请求体温数据
        presenter.loadTemperatureByDay(currentDate);
    }

    @Override
    public void onNoTemperatureData() {
        details.clear();
        descView.setText("");
        refreshChart();
    }

    @Override
    public void onTemperatureDataLoaded(List<TemperatureDetailData> details) {
        // The parameter shadows the field, so this.details is needed. The data is copied into the
        // existing list because the adapter holds it.
        this.details.clear();
        this.details.addAll(details);
        refreshChart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.turn_left) {
            shiftDate(-1);
        } else if (id == IdRes.turn_right) {
            // At dayOffset 0 (today) the next offset would be 1, so a toast is shown and the date
            // stays unchanged.
            if (dayOffset + 1 > 0) {
                Toast.makeText(context, StringRes.tomorrow_no, Toast.LENGTH_SHORT).show();
            } else {
                shiftDate(1);
            }
        }
    }

    /**
     * Moves currentDate by dateChange days through Calendar, which handles month and year
     * boundaries, then reloads data for the new date.
     */
    private void shiftDate(int dateChange) {
        Calendar currentCalendar = Calendar.getInstance();
        try {
            currentCalendar.setTime(dateFormat.parse(currentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        currentCalendar.add(Calendar.DATE, dateChange);
        currentDate = dateFormat.format(currentCalendar.getTime());
        dayOffset += dateChange;
        requestData();
    }


    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        // The date is kept as "yyyy-MM-dd" for loadTemperatureByDay and shown with slashes as "yyyy/MM/dd".
        currentDate = dateFormat.format(calendar.getTime());
        dayOffset = 0;
    }

    /**
     * Runs on the main thread. Only the "receive_response_temp_data" key is handled, and its value
     * is cast to TemperatureData.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        if (event != null) {
            String key = event.getKey();
            Object value = event.getValue();
            if ("receive_response_temp_data".equals(key)) {
                TemperatureData data = (TemperatureData) value;
                addLatestDetail(data);
            }
        }
    }

    private void addLatestDetail(TemperatureData data) {
        // This local list is the pushed data and shadows the field. A null or empty list changes
        // nothing.
        List<TemperatureDetailData> details = data.getTempDetailData();
        if (null == details) {
            return;
        }
        if (details.size() > 0) {
            // Only the first pushed reading is used. It goes to the head of the list, so it
            // becomes the shown current value and the right-most chart point.
            TemperatureDetailData detailData = details.get(0);
            this.details.add(0, detailData);
            refreshChart();
        }
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        // The unit is read again so a changed setting takes effect before the current day is
        // reloaded.
        isCelsius = (boolean) SPUtils.get(context, "temperature", true);
        // 向手表端请求体温数据
        requestData();
    }
}
