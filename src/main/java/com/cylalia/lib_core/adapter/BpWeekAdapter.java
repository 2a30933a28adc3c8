/*
 * Weekly counterpart of the month pager: each BpDay in the list becomes one page with an average
 * "SBP/DBP" label and a BpWeekView chart. A page shows the data panel only when the entry has
 * blood data with a positive systolic average; otherwise it shows the no-data panel and "--". Day
 * taps inside BpWeekView are forwarded as onWeekSelected on the adapter's listener, which is
 * looked up at tap time. POSITION_NONE makes notifyDataSetChanged rebuild all pages.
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
import com.cylalia.lib_core.widgets.BpWeekView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class BpWeekAdapter extends PagerAdapter {

    private Context context;
    /**
     * BpDay entries, cast per position; a null list yields zero pages.
     */
    private List days;

    public void setListener(OnWeekSelectListener listener) {
        this.listener = listener;
    }

    public BpWeekAdapter(Context context, List days) {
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_bp_week_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        RelativeLayout rlData = view.findViewById(IdRes.rl_data);
        BpWeekView bpDayView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNoData = view.findViewById(IdRes.rl_no_data);
        BpDay bpDay = (BpDay) days.get(position);
        // The anonymous callback reads the listener field when a day is tapped, so setListener
        // takes effect whether it is called before or after pages exist.
        bpDayView.setListener(new BpWeekView.WeekSelectListener() {
            @Override
            public void onDaySelected(String date) {
                if (listener != null) {
                    listener.onWeekSelected(date);
                }
            }
        });
        HealthBloodDetailData bloodData = bpDay.getBloodData();
        if (bloodData != null) {
            int avgSBP = bloodData.getAvgSBP();
            int avgDBP = bloodData.getAvgDBP();
            // A non-null bloodData with avgSBP of 0 or less is treated like missing data; avgDBP
            // is not checked.
            if (avgSBP > 0) {
                tvHour.setText(avgSBP + "/" + avgDBP);
                rlNoData.setVisibility(View.INVISIBLE);
                rlData.setVisibility(View.VISIBLE);
                // The fixed 7 is the count BpWeekView receives for a week page, where the month
                // pager passes DateUtils' day count instead.
                bpDayView.setData(bloodData.getSbpData(), bloodData.getDbpData(), bpDay.getDate(), 7);
            } else {
                rlNoData.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.INVISIBLE);
                tvHour.setText("--");
                // BpWeekView still receives the entry's date with null series while the no-data
                // panel covers it.
                bpDayView.setData(null, null, bpDay.getDate(), 7);
            }
        } else {
            rlNoData.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.INVISIBLE);
            tvHour.setText("--");
            bpDayView.setData(null, null, bpDay.getDate(), 7);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is destroyed and re-created on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Null until setListener is called; taps are ignored until then.
     */
    private OnWeekSelectListener listener;

    public interface OnWeekSelectListener {
        void onWeekSelected(String date);
    }
}
