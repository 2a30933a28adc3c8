/*
 * Pages a ViewPager through a list of StepDay records. Each page shows three panels for steps,
 * distance and calories, each with a value text and a week chart built from the day's
 * HealthStepDetailData. A page falls back to placeholders when the detail data is missing or the
 * step count is zero. The metric flag is read once in the constructor and decides whether distance
 * text and distance chart entries are scaled by 0.62137. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged rebuilds all pages. For that reason, scaled entries
 * keep their first-seen value in originalDistances and are not shrunk again. Taps on any chart go
 * to one shared date listener.
 */
package com.fenrozo.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.StepWeekView;

import java.text.DecimalFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import res.LayoutRes;
import app.resources.ViewIds;

import res.StringRes;

public class StepWeekAdapter extends PagerAdapter {

    /**
     * Read once from the "metric" preference, with true as the default. A later change to the
     * preference only shows in an adapter built after it.
     */
    private final boolean metric;
    private Context context;
    private List<StepDay> items;
    /**
     * Shared by every chart on every page. It is read at tap time, so setting it after pages
     * already exist still takes effect.
     */
    private StepYearAdapter.OnDateSelectListener listener;
    /**
     * Kilometre value of each distance entry before it was converted for non-metric display.
     */
    private final Map<ColumnChartView.ColumnEntry, Integer> originalDistances = new IdentityHashMap<>();

    /**
     * The list is held as given, not copied, so changes made to it appear once
     * notifyDataSetChanged rebuilds the pages.
     */
    public StepWeekAdapter(Context context, List<StepDay> items) {
        this.context = context;
        this.items = items;
        metric = (Boolean) SPUtils.get(context, "metric", true);
    }

    @Override
    public int getCount() {
        // A null list yields no pages, so instantiateItem is never called with a position to look
        // up.
        return items == null ? 0 : items.size();
    }

    /**
     * Prints at most two decimals and drops trailing zeros: 3.0 gives "3" and 3.10685 gives
     * "3.11".
     */
    public String formatValue(float value) {
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(value);
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回的Key与一个页面视图是否是同一个。
     * 这里instantiateItem(ViewGroup, int)返回的Key就是View本身，所以直接比较即可。
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * 从当前容器中删除指定位置的View，
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so notifyDataSetChanged destroys and re-instantiates
        // all of them rather than keeping old charts. This is why instantiateItem must not scale
        // the same distance entries twice.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * 该函数用来实例化给定位置的页面，返回的View同时作为该页面的Key。
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 初始化View
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_week_item, container, false);

        // The page layout holds three parallel panels, each with a value text, a data layout, a
        // no-data layout and a StepWeekView chart.
        TextView hourText = view.findViewById(ViewIds.tv_hour);
        RelativeLayout rlData = view.findViewById(ViewIds.rl_data);
        StepWeekView svStep = view.findViewById(ViewIds.sv_step);
        RelativeLayout rlNoData = view.findViewById(ViewIds.rl_no_data);
        TextView hourText2 = view.findViewById(ViewIds.tv_hour2);
        RelativeLayout rlData2 = view.findViewById(ViewIds.rl_data2);
        StepWeekView svStep2 = view.findViewById(ViewIds.sv_step2);
        RelativeLayout rlNoData2 = view.findViewById(ViewIds.rl_no_data2);
        TextView hourText3 = view.findViewById(ViewIds.tv_hour3);
        RelativeLayout rlData3 = view.findViewById(ViewIds.rl_data3);
        StepWeekView svStep3 = view.findViewById(ViewIds.sv_step3);
        RelativeLayout rlNoData3 = view.findViewById(ViewIds.rl_no_data3);
        TextView tvHourUnit2 = view.findViewById(ViewIds.tv_hour_unit2);


        tvHourUnit2.setText(AppUtils.getString2(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));

        // No bounds check is made here; the pager only asks for positions below getCount.
        final StepDay stepDay = items.get(position);

        // All three listeners forward to the adapter's listener field and check it for null on
        // every tap.
        svStep.setListener(new StepWeekView.OnStepSelectedListener() {
            @Override
            public void onStepSelected(String date) {
                if (StepWeekAdapter.this.listener != null) {
                    StepWeekAdapter.this.listener.onDateSelected(date);
                }
            }
        });

        svStep2.setListener(new StepWeekView.OnStepSelectedListener() {
            @Override
            public void onStepSelected(String date) {
                if (StepWeekAdapter.this.listener != null) {
                    StepWeekAdapter.this.listener.onDateSelected(date);
                }
            }
        });
        svStep3.setListener(new StepWeekView.OnStepSelectedListener() {
            @Override
            public void onStepSelected(String date) {
                if (StepWeekAdapter.this.listener != null) {
                    StepWeekAdapter.this.listener.onDateSelected(date);
                }
            }
        });

        HealthStepDetailData stepDetailData = stepDay.getStepData();
        // Missing detail data and a zero step count end in the same placeholder state: "--" text,
        // the no-data layout visible, and empty charts with a fixed maximum of 1000.
        if (stepDetailData == null) {
            rlNoData.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.INVISIBLE);
            hourText.setText("--");
            svStep.setData(null, 1000, stepDay.getDate(), 7);

            rlNoData2.setVisibility(View.VISIBLE);
            rlData2.setVisibility(View.INVISIBLE);
            hourText2.setText("--");
            svStep2.setData(null, 1000, stepDay.getDate(), 7);
            rlNoData3.setVisibility(View.VISIBLE);
            rlData3.setVisibility(View.INVISIBLE);
            hourText3.setText("--");
            svStep3.setData(null, 1000, stepDay.getDate(), 7);

        } else {
            int step = stepDetailData.getStep();
            double distance = stepDetailData.getDistance();
            double calorie = stepDetailData.getCalorie();

            if (step > 0) {

                hourText.setText("" + step);
                // 非公制时将公里换算为英里
                double shownDistance = metric ? distance : distance * 0.62137;
                // For example, 5 km shown non-metric becomes 3.10685 and prints as "3.11".
                hourText2.setText(formatValue((float) shownDistance));

                hourText3.setText(formatValue((float)calorie));

                rlNoData.setVisibility(View.INVISIBLE);
                rlData.setVisibility(View.VISIBLE);

                rlNoData2.setVisibility(View.INVISIBLE);
                rlData2.setVisibility(View.VISIBLE);
                rlNoData3.setVisibility(View.INVISIBLE);
                rlData3.setVisibility(View.VISIBLE);

                // Each of the three loops below finds the largest column value for its own chart;
                // an empty list leaves that maximum at 0.
                List<ColumnChartView.ColumnEntry> datas = stepDetailData.getDataList();
                List<ColumnChartView.ColumnEntry> datas2 = stepDetailData.getDataList2();
                List<ColumnChartView.ColumnEntry> datas3 = stepDetailData.getDataList3();
                int maxStep = 0;
                int maxStep2 = 0;
                int maxStep3 = 0;
                for (ColumnChartView.ColumnEntry entry : datas) {
                    int data = entry.getData();
                    maxStep = Math.max(data, maxStep);
                }
                for (ColumnChartView.ColumnEntry entry : datas2) {
                    int data = entry.getData();

                    // When not metric, the entry's first-seen value is stored by identity, and
                    // every rebuild scales from that stored value. An entry of 1000 is therefore
                    // set to 621 each time (the int cast truncates 621.37). It does not shrink to
                    // 621, then 385, and so on across rebuilds.
                    if (!metric) {
                        Integer original = originalDistances.get(entry);
                        if (original == null) {
                            original = data;
                            originalDistances.put(entry, original);
                        }
                        data = original;
                        entry.setData((int) (data * 0.62137));
                    }
                    maxStep2 = Math.max(data, maxStep2);
                }
                for (ColumnChartView.ColumnEntry entry : datas3) {
                    int data = entry.getData();
                    maxStep3 = Math.max(data, maxStep3);
                }
                // 最大值向上取整到100的倍数
                maxStep = (maxStep / 100 + (maxStep % 100 > 0 ? 1 : 0)) * 100;
                // Worked example: 1234 gives 12 + 1 = 13, so 1300. Exactly 1200 stays 1200, and 0
                // stays 0.
                maxStep2 = (maxStep2 / 100 + (maxStep2 % 100 > 0 ? 1 : 0)) * 100;
                maxStep3 = (maxStep3 / 100 + (maxStep3 % 100 > 0 ? 1 : 0)) * 100;
                // The step chart gets no unit text, while the distance and calorie charts get
                // their unit labels through setDataWithUnit.
                svStep.setData(datas, maxStep, stepDay.getDate(), 7);
                svStep2.setDataWithUnit(datas2, maxStep2, stepDay.getDate(), 7, 1000, AppUtils.getString2(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
                svStep3.setDataWithUnit(datas3, maxStep3, stepDay.getDate(), 7, 1000,AppUtils.getString2(StringRes.string_calorie_unit));

            } else {
                rlNoData.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.INVISIBLE);
                hourText.setText("--");
                svStep.setData(null, 1000, stepDay.getDate(), 7);

                rlNoData2.setVisibility(View.VISIBLE);
                rlData2.setVisibility(View.INVISIBLE);
                hourText2.setText("--");
                svStep2.setData(null, 1000, stepDay.getDate(), 7);
                rlNoData3.setVisibility(View.VISIBLE);
                rlData3.setVisibility(View.INVISIBLE);
                hourText3.setText("--");
                svStep3.setData(null, 1000, stepDay.getDate(), 7);
            }
        }
        // The page is attached before being returned. The same View is the key that
        // isViewFromObject compares and destroyItem removes.
        container.addView(view);
        return view;
    }

    /**
     * Passing null silences taps without removing the listeners installed on the charts.
     */
    public void setListener(StepYearAdapter.OnDateSelectListener listener) {
        this.listener = listener;
    }
}
