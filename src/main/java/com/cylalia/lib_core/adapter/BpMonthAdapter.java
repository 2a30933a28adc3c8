/*
 * Pages of monthly blood-pressure summaries for a ViewPager, one page per BpDay in the list passed
 * at construction. instantiateItem inflates a page and fills the date range from the entry's date
 * and DateUtils. It then either shows the average systolic/diastolic text and hands the SBP and
 * DBP series to a BpMonthView, or switches to the no-data panel. Day taps in BpMonthView go
 * through the adapter-level OnDaySelectListener, which the callback reads when it fires, so it can
 * be set at any time. Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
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
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.BpMonthView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class BpMonthAdapter extends PagerAdapter {

    /**
     * Read at tap time by each page's BpMonthView callback; while it is null, selections are
     * dropped.
     */
    private OnDaySelectListener listener;

    public void setListener(OnDaySelectListener listener) {
        this.listener = listener;
    }

    private Context context;
    /**
     * Holds BpDay elements; instantiateItem casts each entry, so another element type throws
     * ClassCastException.
     */
    private List days;

    public BpMonthAdapter(Context context, List days) {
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
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_bp_month_item, container, false);
        TextView tvHour = view.findViewById(IdRes.tv_hour);
        RelativeLayout rlData = view.findViewById(IdRes.rl_data);
        TextView fallDate = view.findViewById(IdRes.tv_fall_date);
        TextView awakeDate = view.findViewById(IdRes.tv_awake_date);
        BpMonthView bpMonthView = view.findViewById(IdRes.sv_step);
        RelativeLayout rlNoData = view.findViewById(IdRes.rl_no_data);
        BpDay bpDay = (BpDay) days.get(position);
        // Count that DateUtils gives for the entry's month, passed through to BpMonthView.setData
        // alongside the series.
        int day = DateUtils.getMonthDays(bpDay.getDate());
        HealthBloodDetailData bloodData = bpDay.getBloodData();
        bpMonthView.setListener(new BpMonthView.MonthSelectListener() {
            @Override
            public void onDaySelected(String date) {
                if (listener != null) {
                    listener.onDaySelected(date);
                }
            }
        });
        String date = bpDay.getDate();
        if (date != null && !date.isEmpty()) {
            // The end label is preDay days after the start, so both ends count: if getMonthDays
            // returns 30, the second label shows the date 29 days after date.
            int preDay = DateUtils.getMonthDays(date) - 1;
            // 计算目标日期
            String monthEnd = DateUtils.addDays(preDay, date);
            fallDate.setText(DateUtils.formatDate(date, context.getString(StringRes.app_date_format)));
            awakeDate.setText(DateUtils.formatDate(monthEnd, context.getString(StringRes.app_date_format)));
        } else {
            // A missing or empty date shows placeholders instead of being formatted.
            fallDate.setText("--");
            awakeDate.setText("--");
        }
        if (bloodData != null) {
            int avgSBP = bloodData.getAvgSBP();
            int avgDBP = bloodData.getAvgDBP();
            // Only a positive systolic average counts as data, so a non-null bloodData with avgSBP
            // 0 still takes the no-data branch. For example, avgSBP 120 and avgDBP 80 give the
            // text "120/80".
            if (avgSBP > 0) {
                tvHour.setText(avgSBP + "/" + avgDBP);
                // INVISIBLE rather than GONE keeps both panels laid out, so the page keeps its
                // size in either state.
                rlNoData.setVisibility(View.INVISIBLE);
                rlData.setVisibility(View.VISIBLE);
                bpMonthView.setData(bloodData.getSbpData(), bloodData.getDbpData(), bpDay.getDate(), day);
            } else {
                rlNoData.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.INVISIBLE);
                tvHour.setText("--");
                // The chart still receives the date and day count, with null series.
                bpMonthView.setData(null, null, bpDay.getDate(), day);
            }
        } else {
            rlNoData.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.INVISIBLE);
            tvHour.setText("--");
            bpMonthView.setData(null, null, bpDay.getDate(), day);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells ViewPager that no existing page is still valid, so
        // notifyDataSetChanged destroys and re-instantiates every page from the current list.
        return POSITION_NONE;
    }

    public interface OnDaySelectListener {
        void onDaySelected(String date);
    }
}
