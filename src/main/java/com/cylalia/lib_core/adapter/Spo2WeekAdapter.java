/*
 * Builds one ViewPager page per Spo2Day for the weekly SpO2 view. Each page shows the average
 * oxygen value and a Spo2WeekView chart, or a no-data panel. Chart date taps are relayed through
 * an anonymous DateListener to the WeekDateListener set with setListener. The inflated page is its
 * own key, destroyItem removes it, and POSITION_NONE makes every page rebuild when the data set
 * changes.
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
import com.cylalia.lib_core.widgets.Spo2WeekView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class Spo2WeekAdapter extends PagerAdapter {

    private Context context;
    private List days;

    /**
     * Optional host callback; it is read at tap time, so it can be set or replaced after pages are
     * built.
     */
    private Spo2WeekAdapter.WeekDateListener listener;

    public Spo2WeekAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    public void setListener(Spo2WeekAdapter.WeekDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return days == null ? 0 : days.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_spo2_week_item, container, false);
        TextView tv_hour = view.findViewById(IdRes.tv_hour);
        RelativeLayout rl_data = view.findViewById(IdRes.rl_data);
        Spo2WeekView sv_step = view.findViewById(IdRes.sv_step);
        RelativeLayout rl_no_data = view.findViewById(IdRes.rl_no_data);
        final Spo2Day day = (Spo2Day) days.get(position);

        // Forwards the chart's date string unchanged; a tap is silently dropped while no listener
        // is set.
        sv_step.setListener(new Spo2WeekView.DateListener() {
            @Override
            public void onDateSelected(String date) {
                if(null != listener) {
                    listener.onDateSelected(date);
                }
            }
        });

        HealthOxygenDetailData sleepDayData = day.getSpo2Data();
        if(null != sleepDayData) {
            int avg = sleepDayData.getAvgOxygen();
            // Only a strictly positive average switches rl_data in and rl_no_data out. Zero, a
            // negative value or a null detail object all show "--" and the no-data panel.
            if(avg > 0) {
                tv_hour.setText(avg + "");
                rl_no_data.setVisibility(View.INVISIBLE);
                rl_data.setVisibility(View.VISIBLE);
                // The chart always receives 7 as its third argument, where the month adapter
                // passes the entry's day of month instead.
                sv_step.setData(sleepDayData.getData(), day.getDate(),7);
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
                rl_data.setVisibility(View.INVISIBLE);
                tv_hour.setText("--");
                // The chart still gets the entry's date with null samples, so it is reset rather
                // than left with a recycled page's data.
                sv_step.setData(null,day.getDate(), 7);
            }
        }
        else {
            rl_no_data.setVisibility(View.VISIBLE);
            rl_data.setVisibility(View.INVISIBLE);
            tv_hour.setText("--");
            sv_step.setData(null, day.getDate(),7);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Callback for a date picked on a week chart.
     */
    public interface WeekDateListener{
        void onDateSelected(String date);
    }
}
