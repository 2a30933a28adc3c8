/*
 * Builds one ViewPager page per Spo2Day for the yearly SpO2 view. Each page shows the average
 * oxygen value and a Spo2YearView chart, or a no-data panel when there is no positive average.
 * Chart date taps are forwarded to the YearDateListener set with setListener. The page view is its
 * own key, and POSITION_NONE rebuilds all pages on notifyDataSetChanged.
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
import com.cylalia.lib_core.widgets.Spo2YearView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class Spo2YearAdapter extends PagerAdapter {

    private Context context;
    private List days;
    /**
     * Host callback for chart taps; null is allowed and simply drops taps.
     */
    private YearDateListener listener;

    public Spo2YearAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    public void setListener(YearDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return days == null ? 0 : days.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_spo2_year_item, container, false);
        TextView tv_hour = view.findViewById(IdRes.tv_hour);
        Spo2YearView sv_step = view.findViewById(IdRes.sv_step);
        RelativeLayout rl_no_data = view.findViewById(IdRes.rl_no_data);
        final Spo2Day day = (Spo2Day) days.get(position);
        // The listener field is read when the tap happens rather than captured at bind time, so a
        // later setListener call still takes effect.
        sv_step.setListener(new Spo2YearView.DateListener() {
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
            // A positive average shows the value and makes the chart visible. Otherwise the chart
            // is hidden with INVISIBLE, which keeps its layout space, and "--" is shown.
            if(avg > 0) {
                tv_hour.setText(avg + "");
                rl_no_data.setVisibility(View.INVISIBLE);
                sv_step.setVisibility(View.VISIBLE);
                // Unlike the week and month charts, this setData takes only the samples and the
                // entry's date.
                sv_step.setData(sleepDayData.getData(), day.getDate());
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
                sv_step.setVisibility(View.INVISIBLE);
                tv_hour.setText("--");
                // The date is still passed with null samples so the chart is cleared for this
                // page.
                sv_step.setData(null, day.getDate());
            }
        }
        else {
            rl_no_data.setVisibility(View.VISIBLE);
            sv_step.setVisibility(View.INVISIBLE);
            tv_hour.setText("--");
            sv_step.setData(null,day.getDate());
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
     * Callback for a date picked on a year chart.
     */
    public interface YearDateListener{
        void onDateSelected(String date);
    }
}
