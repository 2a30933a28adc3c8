/*
 * Pages through days of glucose data in a ViewPager, one page per GlucoseDay, showing the day's
 * average and a GlucoseTouchView chart, or a no-data hint. Each page is inflated fresh in
 * instantiateItem and added to the container. The page view itself is the key object, so
 * isViewFromObject compares by identity and destroyItem removes it. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager rebuilds every page instead of keeping
 * old ones.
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

import com.cylalia.lib_core.bean.glucose.GlucoseDay;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.widgets.GlucoseTouchView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class GlucoseDayAdapter extends PagerAdapter {

    private List items;
    private Context context;

    public GlucoseDayAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_glucose_day_item, container, false);
        TextView hourView = view.findViewById(IdRes.tv_hour);
        GlucoseTouchView stepView = view.findViewById(IdRes.sv_step);
        RelativeLayout noDataHint = view.findViewById(IdRes.rl_no_data);
        // Raw list elements are cast to GlucoseDay; a day may carry no detail data, which is
        // handled below.
        GlucoseDay glucoseDay = (GlucoseDay) items.get(position);
        HealthGlucoseDetailData glucoseData = glucoseDay.getGlucoseData();
        if (glucoseData != null) {
            int avgGlucose = glucoseData.getAvgGlucose();
            // An average of zero or less is treated the same as missing data.
            if (avgGlucose > 0) {
                // The stored average is divided by 10 for display, so 56 shows as "5.6" and 50 as
                // "5.0".
                hourView.setText((avgGlucose / 10f) + "");
                noDataHint.setVisibility(View.INVISIBLE);
                stepView.setVisibility(View.VISIBLE);
                stepView.setData(glucoseData.getData(), 70, 30);
            } else {
                noDataHint.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.INVISIBLE);
                hourView.setText("--");
                // Both no-data branches set the same state: hint visible, chart hidden and given
                // null data, and "--" as the average.
                stepView.setData(null, 70, 30);
            }
        } else {
            noDataHint.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.INVISIBLE);
            hourView.setText("--");
            stepView.setData(null, 70, 30);
        }

        // The page must be added here, because instantiateItem is responsible for putting its view
        // into the container; destroyItem removes it again.
        container.addView(view);

        return view;
    }

}
