/*
 * Builds one pager page per StepDay for a yearly view. Each page shows the step total and a
 * StepYearView chart scaled to its largest value, or a no-data panel when data is missing or the
 * total is not positive. A date selected on the chart goes to OnDateClickListener, an interface
 * declared here and also used by the month and week adapters. POSITION_NONE causes a full page
 * rebuild on notifyDataSetChanged.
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
import com.cylalia.lib_core.widgets.StepYearView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class StepYearAdapter extends PagerAdapter {
    private Context context;
    private List<StepDay> stepDays;
    /**
     * Optional; selections made while it is null are dropped.
     */
    private OnDateClickListener listener;

    public StepYearAdapter(Context context, List<StepDay> stepDays) {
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_year_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        StepYearView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNodata = view.findViewById(IdRes.rl_no_data);

        StepDay stepDay = stepDays.get(position);

        // Reads the listener field on each selection, so a later setListener applies to existing
        // pages too.
        stepView.setListener(new StepYearView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                if (listener != null) {
                    listener.onDateClick(date);
                }
            }
        });

        HealthStepDetailData stepDetailData = stepDay.getStepData();
        // Here the chart view itself is hidden, not a container, while its space is kept. It still
        // receives a null series and a scale of 1000.
        if (stepDetailData == null) {
            rlNodata.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.INVISIBLE); // 不显示，但保留位置
            tvHour.setText("--");
            stepView.setData(null, 1000, stepDay.getDate());
        } else {
            int step = stepDetailData.getStep();
            // A zero or negative total is treated as no data.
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
                // Rounds the peak up to the next hundred. For example, 15001 gives 150 + 1 = 151,
                // which becomes 15100, while 15000 is unchanged.
                maxStep = (maxStep / 100 + ((maxStep % 100 > 0) ? 1 : 0)) * 100;
                stepView.setData(values, maxStep, stepDay.getDate());
            } else {
                rlNodata.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.INVISIBLE); // 不显示，但保留位置
                tvHour.setText("--");
                stepView.setData(null, 1000, stepDay.getDate());
            }
        }

        container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces recreation of all pages on notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shared callback for date taps from the year, month and week pagers. It receives the date
     * string supplied by the chart view.
     */
    public interface OnDateClickListener {
        void onDateClick(String date);
    }
}
