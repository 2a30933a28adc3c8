/*
 * Yearly blood-pressure pager: one page per BpDay, each with the average "SBP/DBP" text and a
 * BpYearView fed with the SBP and DBP series and the entry's date. Unlike the week and month
 * pages, there is no separate data container: the BpYearView itself is hidden while the no-data
 * panel shows, and its setData takes no period length. Selections in the chart reach the adapter's
 * OnYearSelectListener through a callback that reads the field on each tap.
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
import com.cylalia.lib_core.widgets.BpYearView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class BpYearAdapter extends PagerAdapter {

    private Context context;
    /**
     * BpDay items, cast in instantiateItem; a null list gives a count of 0 and no pages.
     */
    private List days;

    public void setListener(OnYearSelectListener listener) {
        this.listener = listener;
    }

    public BpYearAdapter(Context context, List days) {
        this.context = context;
        this.days = days;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (days == null) return 0;
        return days.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_bp_year_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        // The chart is found by sv_step, the same id the week and month layouts use for their
        // charts.
        BpYearView bpYearView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNoData = view.findViewById(IdRes.rl_no_data);
        BpDay bpDay = (BpDay) days.get(position);
        bpYearView.setListener(new BpYearView.YearSelectListener() {
            @Override
            public void onDaySelected(String date) {
                if (listener != null) {
                    listener.onYearSelected(date);
                }
            }
        });
        HealthBloodDetailData bloodData = bpDay.getBloodData();
        if (bloodData != null) {
            int avgSBP = bloodData.getAvgSBP();
            int avgDBP = bloodData.getAvgDBP();
            // For example, avgSBP 135 and avgDBP 85 show "135/85"; avgSBP 0 takes the else branch
            // even though bloodData exists.
            if (avgSBP > 0) {
                tvHour.setText(avgSBP + "/" + avgDBP);
                rlNoData.setVisibility(View.INVISIBLE);
                bpYearView.setVisibility(View.VISIBLE);
                bpYearView.setData(bloodData.getSbpData(), bloodData.getDbpData(), bpDay.getDate());
            } else {
                rlNoData.setVisibility(View.VISIBLE);
                // The chart is hidden but still given null series and the date.
                bpYearView.setVisibility(View.INVISIBLE);
                tvHour.setText("--");
                bpYearView.setData(null, null, bpDay.getDate());
            }
        } else {
            rlNoData.setVisibility(View.VISIBLE);
            bpYearView.setVisibility(View.INVISIBLE);
            tvHour.setText("--");
            bpYearView.setData(null, null, bpDay.getDate());
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE means every notifyDataSetChanged re-instantiates all pages from the
        // current list.
        return POSITION_NONE;
    }

    private OnYearSelectListener listener;

    public interface OnYearSelectListener {
        /**
         * Receives the date string BpYearView reports for the tapped item.
         */
        void onYearSelected(String date);
    }
}
