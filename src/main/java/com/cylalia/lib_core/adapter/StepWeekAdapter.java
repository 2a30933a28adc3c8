/*
 * Builds one pager page per StepDay for a weekly view. Each page shows the week's step total and a
 * StepWeekView chart fixed at 7 columns, starting from the StepDay's date. When there is no data
 * or the total is not positive, a no-data panel is shown instead. Tapping a column passes its date
 * to the StepYearAdapter.OnDateClickListener stored here. As with the other step pagers,
 * POSITION_NONE forces all pages to be rebuilt on notifyDataSetChanged.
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
import com.cylalia.lib_core.widgets.StepWeekView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class StepWeekAdapter extends PagerAdapter {
    private Context context;
    private List<StepDay> stepDays;
    /**
     * Looked up at tap time, so replacing it also affects pages already on screen.
     */
    private StepYearAdapter.OnDateClickListener listener;

    public StepWeekAdapter(Context context, List<StepDay> stepDays) {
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_week_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        RelativeLayout rlData = view.findViewById(IdRes.rl_data);
        StepWeekView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNodata = view.findViewById(IdRes.rl_no_data);

        StepDay stepDay = stepDays.get(position);

        // Installed before the data branch, so taps are routed in both the data and no-data
        // states.
        stepView.setListener(new StepWeekView.OnStepSelectedListener() {
            @Override
            public void onStepSelected(String date) {
                if (listener != null) {
                    listener.onDateClick(date);
                }
            }
        });

        HealthStepDetailData stepDetailData = stepDay.getStepData();
        // No detail data hides the rlData area but keeps its space. The chart still receives a
        // null series, a scale of 1000, the date and 7 columns.
        if (stepDetailData == null) {
            rlNodata.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.INVISIBLE); // 不显示，但保留位置
            tvHour.setText("--");
            stepView.setData(null, 1000, stepDay.getDate(), 7);
        } else {
            int step = stepDetailData.getStep();
            // A zero or negative total takes the same no-data path.
            if (step > 0) {
                tvHour.setText("" + step);
                rlNodata.setVisibility(View.INVISIBLE);
                rlData.setVisibility(View.VISIBLE);
                List<? extends ColumnChartView.ValueBean> values = stepDetailData.getDataList();
                int maxStep = 0;
                for (ColumnChartView.ValueBean value : values) {
                    if (value.getData() > maxStep) {
                        maxStep = value.getData();
                    }
                }
                // Scale rounding: 8050 gives 80 + 1 = 81, which becomes 8100, and 8000 stays 8000.
                // An empty series gives 0.
                maxStep = (maxStep / 100 + ((maxStep % 100 > 0) ? 1 : 0)) * 100;
                stepView.setData(values, maxStep, stepDay.getDate(), 7);
            } else {
                rlNodata.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.INVISIBLE); // 不显示，但保留位置
                tvHour.setText("--");
                stepView.setData(null, 1000, stepDay.getDate(), 7);
            }
        }

        container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Can be called at any time, because the chart callback reads the field only when a column is
     * tapped.
     */
    public void setListener(StepYearAdapter.OnDateClickListener listener) {
        this.listener = listener;
    }
}
