/*
 * Builds one pager page per StepDay for a monthly view. Each page shows a date range starting at
 * the StepDay's date and spanning the length of that month, plus a StepWeekView chart with one
 * column per day of the month. When there is no data or the step total is not positive, a no-data
 * panel is shown instead. Tapping a column forwards that column's date to the
 * StepYearAdapter.OnDateClickListener set here. POSITION_NONE makes notifyDataSetChanged rebuild
 * all pages.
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
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.StepWeekView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class StepMonthAdapter extends PagerAdapter {
    private Context context;
    private List<StepDay> stepDays;
    /**
     * Read at tap time by each page's chart callback, so setListener takes effect even for pages
     * that already exist.
     */
    private StepYearAdapter.OnDateClickListener listener;

    public StepMonthAdapter(Context context, List<StepDay> stepDays) {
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_step_month_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        TextView tvFallDate = view.findViewById(IdRes.tv_fall_date);
        TextView tvAwakeDate = view.findViewById(IdRes.tv_awake_date);
        RelativeLayout rlData = view.findViewById(IdRes.rl_data);
        StepWeekView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNodata = view.findViewById(IdRes.rl_no_data);

        StepDay stepDay = stepDays.get(position);

        // Computed once per page and passed to the chart as its column count in every branch
        // below.
        int daysInMonth = DateUtils.getDaysInMonth(stepDay.getDate());

        HealthStepDetailData stepDetailData = stepDay.getStepData();

        // The anonymous callback reads the field when it fires instead of capturing a listener
        // value.
        stepView.setListener(new StepWeekView.OnStepSelectedListener() {
            @Override
            public void onStepSelected(String date) {
                if (listener != null) {
                    listener.onDateClick(date);
                }
            }
        });

        String date = stepDay.getDate();
        // A null or empty date shows "--" in both range fields instead of formatting.
        if (date != null && !date.isEmpty()) {
            // The end date is the start date plus days-in-month minus one. If the start date falls
            // on the 1st of a 30-day month, 29 days are added, giving the 30th.
            String awakeDate = DateUtils.addDays(DateUtils.getDaysInMonth(date) - 1, date);
            tvFallDate.setText(DateUtils.formatDate(date, context.getString(StringRes.app_date_format)));
            tvAwakeDate.setText(DateUtils.formatDate(awakeDate, context.getString(StringRes.app_date_format)));
        } else {
            tvFallDate.setText("--");
            tvAwakeDate.setText("--");
        }

        // Hides the whole rlData area, not only the chart, while keeping its space. A null series
        // with a scale of 1000 is still passed.
        if (stepDetailData == null) {
            rlNodata.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.INVISIBLE); // 不显示，但保留位置
            tvHour.setText("--");
            stepView.setData(null, 1000, stepDay.getDate(), daysInMonth);
        } else {
            int step = stepDetailData.getStep();
            // A zero or negative total is handled like missing data.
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
                // Rounds the largest daily value up to a multiple of 100. For example, 7801 gives
                // 78 + 1 = 79, which becomes 7900, while 7800 is kept.
                maxStep = (maxStep / 100 + ((maxStep % 100 > 0) ? 1 : 0)) * 100;
                stepView.setData(values, maxStep, stepDay.getDate(), daysInMonth);
            } else {
                rlNodata.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.INVISIBLE); // 不显示，但保留位置
                tvHour.setText("--");
                stepView.setData(null, 1000, stepDay.getDate(), daysInMonth);
            }
        }

        container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes notifyDataSetChanged recreate every page.
        return POSITION_NONE;
    }

    /**
     * Can be called before or after pages are built, because callbacks read the field at tap time.
     */
    public void setListener(StepYearAdapter.OnDateClickListener listener) {
        this.listener = listener;
    }
}
