/*
 * Builds one ViewPager page per SleepDay for a month summary: two date labels, total sleep as
 * hours and minutes, and a SleepMonthView histogram. Dates picked in the chart are passed up
 * through OnDateSelectListener. Pages are inflated fresh, added in instantiateItem, and removed in
 * destroyItem, and POSITION_NONE forces a rebuild of all pages on notifyDataSetChanged. A missing
 * or non-positive sleep time shows "--" and the no-data overlay, and the chart gets a null list.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.sleep.SleepDay;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.SleepMonthView;

import java.util.List;

import res.IdRes;
import res.StringRes;

/**
 * 月睡眠适配器
 *
 */

public class SleepMonthAdapter extends PagerAdapter {
    /**
     * Log tag taken from the class's simple name.
     */
    private String tag = SleepMonthAdapter.class.getSimpleName();
    private Context context;
    private List<SleepDay> days;

    /**
     * The chart callback reads this field when a date is picked, not when the page is built, so a
     * listener set later also reaches pages that already exist.
     */
    private OnDateSelectListener listener;

    public SleepMonthAdapter(Context context, List<SleepDay> days) {
        super();
        this.context = context;
        this.days = days;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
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
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = LayoutInflater.from(context).inflate(res.LayoutRes.view_sleep_month_item, container, false);
        TextView hourView = root.findViewById(res.IdRes.tv_hour);
        TextView minView = root.findViewById(res.IdRes.tv_min);
        View noDataView = root.findViewById(res.IdRes.rl_no_data);
        SleepMonthView monthView = root.findViewById(res.IdRes.sv_sleep);
        TextView fallDateView = root.findViewById(IdRes.tv_fall_date);
        TextView awakeDateView = root.findViewById(IdRes.tv_awake_date);

        //获取睡眠数据
        SleepDay day = days.get(position);
        // day.toString() runs on every page build, so a null entry in days throws here.
        LogUtils.log(tag, "day = " + day.toString());

        String endDate = day.getDate();
        if (endDate == null || endDate.isEmpty()) {
            fallDateView.setText("--");
            awakeDateView.setText("--");
        } else {
            // The second date is found by passing getDaysInMonth(endDate) - 1 and endDate to
            // addDays; for a 30-day month that count is 29. fallDateView shows endDate and
            // awakeDateView shows the derived date.
            String startDate = DateUtils.addDays(DateUtils.getDaysInMonth(endDate) - 1, endDate);
            fallDateView.setText(DateUtils.formatDate(endDate, context.getString(StringRes.app_date_format)));
            awakeDateView.setText(DateUtils.formatDate(startDate, context.getString(StringRes.app_date_format)));
        }

        HealthSleepDetailData detailData = day.getSleepData();
        if (detailData != null) {
            LogUtils.log(tag, "detailData = " + detailData.toString());

            //有睡眠数据
            int sleepTime = detailData.getSleepTime();
            // Only a positive sleep time gets the histogram and a chart listener; on other pages
            // the chart has no listener.
            if (sleepTime > 0) {
                noDataView.setVisibility(View.INVISIBLE);
                // Minutes are split into hours and the remainder: for example 130 gives 2 and 10.
                int hour = sleepTime / 60;  //获取小时数
                int minute = sleepTime % 60; //获取分钟数
                //设置睡眠时间
                hourView.setText(hour + "");
                minView.setText(minute + "");

                //设置数据
                monthView.setData(detailData.getHistogramDataList(), 12, day.getDate());
                //设置监听
                monthView.setListener(new SleepMonthView.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        //回传选择时间
                        if (listener != null) {
                            listener.onDateSelected(date);
                        }
                    }
                });
            } else {
                // Zero or negative sleep time is treated like missing data.
                noDataView.setVisibility(View.VISIBLE);
                hourView.setText("--");
                minView.setText("--");

                //设置数据
                monthView.setData(null, 12, day.getDate());
            }
        } else {
            //没有睡眠
            noDataView.setVisibility(View.VISIBLE);
            hourView.setText("--");
            minView.setText("--");
            //设置数据
            monthView.setData(null, 12, day.getDate());
        }

        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Receives the date string that SleepMonthView reports for a picked date.
     */
    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
