/*
 * Builds one ViewPager page per Spo2Day entry. Each page shows that day's average blood-oxygen
 * value and a Spo2TouchView chart, or a no-data panel when there is no positive average.
 * instantiateItem inflates and fills a fresh page, adds it to the container and returns the page
 * view itself as the page key. isViewFromObject matches that key by identity, and destroyItem
 * removes it. The list is held by reference, and every element must be a Spo2Day for the cast in
 * instantiateItem to succeed.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.spo2.Spo2Day;
import com.cylalia.lib_core.widgets.Spo2TouchView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class Spo2DayAdapter extends PagerAdapter {

    private Context context;
    private List days;

    public Spo2DayAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return days == null ? 0 : days.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_spo2_day_item, container, false);
        TextView tv_hour = view.findViewById(IdRes.tv_hour);
        Spo2TouchView sv_step = view.findViewById(IdRes.sv_step);
        RelativeLayout rl_no_data = view.findViewById(IdRes.rl_no_data);
        final Spo2Day day = (Spo2Day) days.get(position);
        HealthOxygenDetailData sleepDayData = day.getSpo2Data();
        if(null != sleepDayData) {
            int avg = sleepDayData.getAvgOxygen();
            // Only a strictly positive average counts as data. An average of 0 takes the same path
            // as missing data: "--", the no-data panel and a chart cleared with null.
            if(avg > 0) {
                tv_hour.setText(avg + "");
                rl_no_data.setVisibility(View.INVISIBLE);
                sv_step.setVisibility(View.VISIBLE);
                sv_step.setData(sleepDayData.getData());
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the chart's space in the layout while it is
                // hidden.
                sv_step.setVisibility(View.INVISIBLE);
                tv_hour.setText("--");
                sv_step.setData(null);
            }
        }
        else {
            rl_no_data.setVisibility(View.VISIBLE);
            sv_step.setVisibility(View.INVISIBLE);
            tv_hour.setText("--");
            sv_step.setData(null);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
        // all live pages are destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
