/*
 * ViewPager adapter with one page per HeartDay that covers a month. Each page shows the month's
 * first and last dates, the average, maximum and minimum heart rate, and a HeartMonthView chart
 * sized to that month's number of days. Taps on the chart arrive as a date string and are
 * forwarded through OnMonthSelectListener. The chart range is computed from each entry's max and
 * min, rounded to multiples of 10. POSITION_NONE makes notifyDataSetChanged rebuild all pages.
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

import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.heart.HeartDay;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.HeartMonthView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HeartMonthAdapter extends PagerAdapter {
    private Context context;
    private List days;
    /**
     * The per-page chart callbacks read this field on every tap, so a listener set after pages
     * already exist still receives taps.
     */
    private OnMonthSelectListener listener;

    public HeartMonthAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    public void setListener(OnMonthSelectListener listener) {
        this.listener = listener;
    }

    public interface OnMonthSelectListener {
        void onDateSelected(String date);
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_heart_month_item,container,false);
        TextView heartValue = view.findViewById(IdRes.tv_hour);
        RelativeLayout contentLayout = view.findViewById(IdRes.rl_data);
        TextView maxValue = view.findViewById(IdRes.tv_max_value);
        TextView minValue = view.findViewById(IdRes.tv_min_value);
        TextView textView1 = view.findViewById(IdRes.tv_fall_date);
        TextView textView2 = view.findViewById(IdRes.tv_awake_date);
        HeartMonthView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout noDataLayout = view.findViewById(IdRes.rl_no_data);
        HeartDay day = (HeartDay) days.get(position);
        // The day count comes from the page date and reaches the chart in every branch below,
        // including the no-data ones.
        int daysNum = DateUtils.getMonthDays(day.getDate());
        HealthHeartDetailData heartData = day.getHeartData();
        // Each page gets its own inner listener, which checks the adapter's listener at tap time
        // and drops the tap if none is set.
        stepView.setListener(new HeartMonthView.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                if(listener != null) {
                    listener.onDateSelected(date);
                }
            }
        });
        String currentDate = day.getDate();
        // A null or empty date shows "--" for both range labels instead of formatting.
        if(currentDate == null || currentDate.isEmpty()) {
            textView1.setText("--");
            textView2.setText("--");
        } else {
            int currentMonthDays = DateUtils.getMonthDays(currentDate);
            // Adds one day less than the month length, so a 30-day month adds 29 days to
            // currentDate to reach the end label.
            String lastDate = DateUtils.addDays(currentMonthDays - 1, currentDate);
            // Both labels use the app_date_format string resource as the pattern.
            textView1.setText(DateUtils.formatDate(currentDate, context.getString(StringRes.app_date_format)));
            textView2.setText(DateUtils.formatDate(lastDate, context.getString(StringRes.app_date_format)));
        }
        if(heartData != null) {
            int avgHeart = heartData.getAvgHeart();
            // An average of zero or below counts as no data, even when heartData is present.
            if(avgHeart > 0) {
                heartValue.setText(avgHeart + "");
                maxValue.setText(heartData.getMaxHeart() + "");
                minValue.setText(heartData.getMinHeart() + "");
                noDataLayout.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                List<ColumnChartView.ColumnEntry> dataList = heartData.getData();
                int maxHeartData = 0;
                // Starting the minimum at 40 caps the chart floor at 40 even when every reading is
                // higher.
                int minHeartData = 40;
                for(ColumnChartView.ColumnEntry data : dataList) {
                    // Uses each entry's own max and min, so the range spans the widest column
                    // rather than a single value per entry.
                    maxHeartData = Math.max(data.getMax(), maxHeartData);
                    minHeartData = Math.min(data.getMin(), minHeartData);
                }
                // Rounds the top up to a multiple of 10, so 143 becomes 150 and 140 stays 140. The
                // bottom rounds down, so 38 becomes 30.
                maxHeartData = maxHeartData / 10 + (maxHeartData % 10 > 0 ? 1 : 0);
                maxHeartData = maxHeartData * 10;
                minHeartData = minHeartData / 10 * 10;
                // The chart receives the entries, the rounded range, the page date and the month's
                // day count.
                stepView.setData(dataList, maxHeartData, minHeartData, day.getDate(), daysNum);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                heartValue.setText("--");
                maxValue.setText("--");
                minValue.setText("--");
                // The empty chart still receives the date and day count, with a default range of
                // 100 down to 40.
                stepView.setData(null, 100, 40, day.getDate(), daysNum);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            heartValue.setText("--");
            maxValue.setText("--");
            minValue.setText("--");
            stepView.setData(null, 100, 40, day.getDate(), daysNum);
        }

        // Attached before being returned. destroyItem removes this same view when the pager
        // discards the page.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
