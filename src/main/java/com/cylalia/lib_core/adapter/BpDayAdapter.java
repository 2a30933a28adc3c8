/*
 * Pages through days of blood-pressure readings, one page per BpDay. Each page shows the average
 * as "systolic/diastolic" text and a BpTouchView chart of the two series, or a no-data panel with
 * "--". Pages are keyed by their root view, which destroyItem removes. Because getItemPosition
 * reports POSITION_NONE, a notifyDataSetChanged rebuilds every page from the current list.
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

import com.cylalia.lib_core.bean.blood.BpDay;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.widgets.BpTouchView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class BpDayAdapter extends PagerAdapter {
    private Context context;
    private List days;

    public BpDayAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return days ==null?0: days.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    // Forces every page to be recreated when the data set changes.
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View viewLayout = LayoutInflater.from(context).inflate(LayoutRes.view_bp_day_item, container, false);
        TextView day = viewLayout.findViewById(IdRes.tv_hour);
        BpTouchView loop = viewLayout.findViewById(IdRes.sv_step);
        RelativeLayout no_data =viewLayout.findViewById(IdRes.rl_no_data);
        HealthBloodDetailData bloodData = ((BpDay) days.get(position)).getBloodData();
        // A page shows no data when the day has no blood data or its average systolic value is 0
        // or below. Diastolic is not checked, so averages of 120 and 0 display "120/0".
        if (bloodData!=null){
            int sbp = bloodData.getAvgSBP();
            int dbp =bloodData.getAvgDBP();
            if (sbp>0){
                day.setText(sbp+"/"+dbp);
                no_data.setVisibility(View.INVISIBLE);
                loop.setVisibility(View.VISIBLE);
                // The chart receives the day's systolic and diastolic series only in this branch,
                // after it is made visible.
                loop.setData(bloodData.getSbpData(),bloodData.getDbpData());
            }else{
                no_data.setVisibility(View.VISIBLE);
                loop.setVisibility(View.INVISIBLE);
                day.setText("--");
                // In both no-data branches the chart is hidden and given null series, so no day's
                // data is left on a page built for an empty day.
                loop.setData(null, null);
            }
        }else{
            no_data.setVisibility(View.VISIBLE);
            loop.setVisibility(View.INVISIBLE);
            day.setText("--");
            loop.setData(null, null);
        }
        container.addView(viewLayout);
        return viewLayout;
    }

}
