/*
 * ViewPager adapter that builds one page per HeartDay in days. Each page is inflated fresh and
 * shows the average, maximum and minimum heart rate with a HeartRateTouchView chart, or a no-data
 * layout with "--" text. The chart's vertical range comes from the entries: the top is rounded up
 * to a multiple of 10, and the bottom is capped at 40 and rounded down to a multiple of 10.
 * POSITION_NONE makes every notifyDataSetChanged rebuild all pages from days.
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
import com.cylalia.lib_core.widgets.HeartRateTouchView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HeartDayAdapter extends PagerAdapter {
    private Context context;
    /**
     * A raw list, so each element must be a HeartDay or the cast in instantiateItem throws.
     */
    private List days;

    public HeartDayAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so the key and the view are
        // compared by identity.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells ViewPager that every page is stale, so notifyDataSetChanged destroys
        // and re-creates them and changes in days show up.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_heart_day_item,container,false);
        TextView heartValue = view.findViewById(IdRes.tv_hour);
        HeartRateTouchView stepView = view.findViewById(IdRes.sv_step);
        TextView maxValue = view.findViewById(IdRes.tv_max_value);
        TextView minValue = view.findViewById(IdRes.tv_min_value);
        RelativeLayout noDataLayout = view.findViewById(IdRes.rl_no_data);
        HeartDay day = (HeartDay) days.get(position);
        HealthHeartDetailData heartData = day.getHeartData();
        if(heartData != null) {
            int avgHeart = heartData.getAvgHeart();
            // An average of zero or below is treated as no data, even when heartData exists.
            if(avgHeart > 0) {
                heartValue.setText(avgHeart + "");
                maxValue.setText(heartData.getMaxHeart() + "");
                minValue.setText(heartData.getMinHeart() + "");
                noDataLayout.setVisibility(View.INVISIBLE);
                stepView.setVisibility(View.VISIBLE);
                List<ColumnChartView.ColumnEntry> dataList = heartData.getData();
                int maxHeartData = 0;
                // The minimum starts at 40, so the chart floor is never above 40 even when all
                // readings are higher. The maximum starts at 0.
                int minHeartData = 40;
                // Each entry carries one value here, read with getData, so both bounds come from
                // the same value.
                for(ColumnChartView.ColumnEntry data : dataList) {
                    maxHeartData = Math.max(data.getData(), maxHeartData);
                    minHeartData = Math.min(data.getData(), minHeartData);
                }
                // Rounds the top up to a multiple of 10: 127 gives 12 + 1 = 13, then 130, while
                // 120 stays 120. The bottom rounds down, so 37 becomes 30.
                maxHeartData = maxHeartData / 10 + (maxHeartData % 10 > 0 ? 1 : 0);
                maxHeartData = maxHeartData * 10;
                minHeartData = minHeartData / 10 * 10;
                stepView.setData(dataList, maxHeartData, minHeartData, -1);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.INVISIBLE);
                heartValue.setText("--");
                // The empty chart receives no entries and a default range of 100 down to 40.
                stepView.setData(null, 100, 40, 0);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.INVISIBLE);
            heartValue.setText("--");
            maxValue.setText("--");
            minValue.setText("--");
            stepView.setData(null, 100, 40, 0);
        }

        // The page must be attached to the container before it is returned. destroyItem removes
        // the same object later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
