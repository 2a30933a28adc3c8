/*
 * ViewPager adapter with one page per HeartDay that covers a year. Each page shows the average,
 * maximum and minimum heart rate and a HeartYearView chart, or a no-data layout with "--" text.
 * Taps on the chart arrive as a date string and are forwarded through OnYearSelectListener. The
 * chart range is taken from each entry's max and min and rounded to multiples of 10. POSITION_NONE
 * forces every page to be rebuilt on notifyDataSetChanged.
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
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.HeartYearView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HeartYearAdapter extends PagerAdapter {
    private Context context;
    private List days;
    /**
     * The page callbacks read this field on each tap, so it can be set at any time and no tap
     * fails while it is null.
     */
    private OnYearSelectListener listener;

    public HeartYearAdapter(Context context, List data) {
        this.context = context;
        this.days = data;
    }

    public void setListener(OnYearSelectListener listener) {
        this.listener = listener;
    }

    public interface OnYearSelectListener {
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
        // Every page is reported stale, so notifyDataSetChanged rebuilds all pages from the
        // current list.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_heart_year_item, container,false);
        TextView heartValue = view.findViewById(IdRes.tv_hour);
        TextView maxValue = view.findViewById(IdRes.tv_max_value);
        TextView minValue = view.findViewById(IdRes.tv_min_value);
        HeartYearView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout noDataLayout = view.findViewById(IdRes.rl_no_data);
        HeartDay day = (HeartDay) days.get(position);
        // Each page gets a bridge listener that forwards a selected date only while the adapter's
        // listener is set.
        stepView.setListener(new HeartYearView.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                if(listener != null) {
                    listener.onDateSelected(date);
                }
            }
        });
        HealthHeartDetailData heartData = day.getHeartData();
        // A null heartData and an average of zero or below both end in the no-data state.
        if(heartData != null) {
            int avgHeart = heartData.getAvgHeart();
            if(avgHeart > 0) {
                heartValue.setText(avgHeart + "");
                maxValue.setText(heartData.getMaxHeart() + "");
                minValue.setText(heartData.getMinHeart() + "");
                noDataLayout.setVisibility(View.INVISIBLE);
                // No content wrapper is used here, so the chart itself is shown or hidden opposite
                // the no-data layout.
                stepView.setVisibility(View.VISIBLE);
                List<ColumnChartView.ColumnEntry> dataList = heartData.getData();
                int maxHeartData = 0;
                // Starting the minimum at 40 keeps the chart floor at 40 or lower.
                int minHeartData = 40;
                for(ColumnChartView.ColumnEntry data : dataList) {
                    // Uses each entry's max and min, so the range covers the widest column.
                    maxHeartData = Math.max(data.getMax(), maxHeartData);
                    minHeartData = Math.min(data.getMin(), minHeartData);
                }
                // Rounds the top up to a multiple of 10, so 181 becomes 190 and 180 stays 180. The
                // bottom rounds down, so 56 would become 50, but the 40 start caps it at 40.
                maxHeartData = maxHeartData / 10 + (maxHeartData % 10 > 0 ? 1 : 0);
                maxHeartData = maxHeartData * 10;
                minHeartData = minHeartData / 10 * 10;
                // Only the page date is passed along with the range. There is no day-count
                // argument, unlike the week and month charts.
                stepView.setData(dataList, maxHeartData, minHeartData, day.getDate());
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.INVISIBLE);
                heartValue.setText("--");
                maxValue.setText("--");
                minValue.setText("--");
                // The empty chart gets a null list and a default range of 100 down to 40.
                stepView.setData(null, 100, 40, day.getDate());
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.INVISIBLE);
            heartValue.setText("--");
            maxValue.setText("--");
            minValue.setText("--");
            stepView.setData(null, 100, 40, day.getDate());
        }

        // Attached to the container before being returned. destroyItem later removes this same
        // view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
