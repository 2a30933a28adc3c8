/*
 * Builds one pager page per StepDay. Each page shows the day's total steps and a column chart in a
 * StepTouchView, or a no-data panel when the day has no detail data or a non-positive step count.
 * Pages are inflated in instantiateItem and removed in destroyItem, and the page view itself is
 * the key object. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds
 * every page.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.StepTouchView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class StepDayAdapter extends PagerAdapter {
    private Context context;
    private List<StepDay> stepDays;

    public StepDayAdapter(Context context, List<StepDay> stepDays) {
        this.context = context;
        this.stepDays = stepDays;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return stepDays == null ? 0 : stepDays.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and added to the container at the end, so that exactly
        // one add pairs with the removeView in destroyItem.
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_day_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        StepTouchView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNodata = view.findViewById(IdRes.rl_no_data);

        StepDay stepDay = stepDays.get(position);
        HealthStepDetailData stepDetailData = stepDay.getStepData();
        // Missing data still gives the chart a null series with a scale of 1000, so it is reset
        // even while hidden.
        if (stepDetailData == null) {
            rlNodata.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.INVISIBLE); // 不显示，但保留位置
            tvHour.setText("--");
            stepView.setData(null, 1000);
        } else {
            int step = stepDetailData.getStep();
            // A zero or negative total is handled like missing data.
            if (step > 0) {
                tvHour.setText("" + step);
                rlNodata.setVisibility(View.INVISIBLE);
                stepView.setVisibility(View.VISIBLE);
                List<? extends ColumnChartView.ValueBean> values = stepDetailData.getDataList();
                int maxStep = 0;
                for (ColumnChartView.ValueBean value : values) {
                    if (value.getData() > maxStep) {
                        maxStep = value.getData();
                    }
                }
                // Rounds the highest bar up to the next multiple of 100 for the chart scale. For
                // example, 1234 gives 12 + 1 = 13, which becomes 1300, while 1200 stays 1200. An
                // empty list or all-zero values give 0.
                maxStep = (maxStep / 100 + ((maxStep % 100 > 0) ? 1 : 0)) * 100;
                stepView.setData(values, maxStep);
            } else {
                rlNodata.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.INVISIBLE); // 不显示，但保留位置
                tvHour.setText("--");
                stepView.setData(null, 1000);
            }
        }

        container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces every existing page to be destroyed and recreated on notifyDataSetChanged instead
        // of being kept.
        return POSITION_NONE;
    }
}
