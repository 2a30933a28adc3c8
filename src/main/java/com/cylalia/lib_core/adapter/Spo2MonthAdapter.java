/*
 * Builds one ViewPager page per Spo2Day for the monthly SpO2 view. Each page shows the average
 * oxygen value and two formatted dates, plus a Spo2MonthView chart given the entry's samples, its
 * date and its day of month. Date taps on the chart pass through an anonymous DateListener to the
 * MonthDateListener the host sets with setListener. The inflated page view is the key object, and
 * POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged.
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
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.Spo2MonthView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class Spo2MonthAdapter extends PagerAdapter {

    private Context context;
    private List days;
    /**
     * Host callback for chart date taps; it may stay null, in which case taps are dropped.
     */
    private Spo2MonthAdapter.MonthDateListener listener;

    public Spo2MonthAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }


    public void setListener(Spo2MonthAdapter.MonthDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_spo2_month_item, container, false);
        TextView tv_hour = view.findViewById(IdRes.tv_hour);
        RelativeLayout rl_data = view.findViewById(IdRes.rl_data);
        TextView tv_fall_date = view.findViewById(IdRes.tv_fall_date);
        TextView tv_awake_date = view.findViewById(IdRes.tv_awake_date);
        Spo2MonthView sv_step = view.findViewById(IdRes.sv_step);
        RelativeLayout rl_no_data = view.findViewById(IdRes.rl_no_data);
        final Spo2Day day = (Spo2Day) days.get(position);

        // Taken from the entry's date and passed as the third argument to every setData call
        // below, in the data and no-data branches alike.
        int monthDay = DateUtils.getDayOfMonth(day.getDate());
        HealthOxygenDetailData sleepDayData = day.getSpo2Data();
        // The inner listener reads the listener field at tap time, so calling setListener after
        // pages exist still reaches the host.
        sv_step.setListener(new Spo2MonthView.DateListener() {
            @Override
            public void onDateSelected(String date) {
                if(null != listener) {
                    listener.onDateSelected(date);
                }
            }
        });
        String date = day.getDate();
        if(null != date && !date.isEmpty()) {
            // Example: for a date on the 15th, dayOfMonth is 14 and getDateOffset is asked to
            // shift the date by 14. tv_fall_date shows the entry's own date and tv_awake_date
            // shows the shifted one, both formatted with app_date_format.
            int dayOfMonth = DateUtils.getDayOfMonth(date) - 1;
            String fall = DateUtils.getDateOffset(dayOfMonth, date);
            tv_fall_date.setText(DateUtils.formatDate(date, context.getString(StringRes.app_date_format)));
            tv_awake_date.setText(DateUtils.formatDate(fall, context.getString(StringRes.app_date_format)));
        }
        else {
            // A null or empty date leaves both date labels as "--".
            tv_fall_date.setText("--");
            tv_awake_date.setText("--");
        }
        if(null != sleepDayData) {
            int avg = sleepDayData.getAvgOxygen();
            // A positive average shows the value and the data container. Zero or missing data
            // shows the no-data panel, and the chart still gets the date and day of month but null
            // samples.
            if(avg > 0) {
                tv_hour.setText(avg + "");
                rl_no_data.setVisibility(View.INVISIBLE);
                rl_data.setVisibility(View.VISIBLE);
                sv_step.setData(sleepDayData.getData(), day.getDate(), monthDay);
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
                rl_data.setVisibility(View.INVISIBLE);
                tv_hour.setText("--");
                sv_step.setData(null, day.getDate(),monthDay);
            }
        }
        else {
            rl_no_data.setVisibility(View.VISIBLE);
            rl_data.setVisibility(View.INVISIBLE);
            tv_hour.setText("--");
            sv_step.setData(null, day.getDate(),monthDay);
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
     * Callback for a date picked on a month chart; it receives the date string the chart reports,
     * unchanged.
     */
    public interface MonthDateListener{
        void onDateSelected(String date);
    }
}
