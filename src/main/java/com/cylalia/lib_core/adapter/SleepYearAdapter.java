/*
 * Builds one ViewPager page per SleepDay for a year summary: total sleep as hours and minutes, and
 * a SleepYearView histogram. Dates that the chart reports through onSelected are passed on to
 * OnDateSelectListener.onDateSelected. Pages are inflated fresh and added in instantiateItem, then
 * removed in destroyItem, and POSITION_NONE makes notifyDataSetChanged rebuild all of them. A
 * missing or non-positive sleep time shows "--", the no-data overlay, and a chart with a null
 * list.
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
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.SleepYearView;

import java.util.List;

import res.IdRes;

public class SleepYearAdapter extends PagerAdapter {
    private String tag = "SleepYearAdapter";
    private Context context;
    private List<SleepDay> days;

    /**
     * This field is read inside the chart callback when a date is picked, not when the page is
     * built.
     */
    private OnDateSelectListener listener;

    public SleepYearAdapter(Context context, List<SleepDay> days) {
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
        // Because every page is reported as gone, ViewPager recreates each one after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = LayoutInflater.from(context).inflate(res.LayoutRes.view_sleep_year_item, container, false);
        TextView hourView = root.findViewById(res.IdRes.tv_hour);
        TextView minView = root.findViewById(res.IdRes.tv_min);
        View noDataView = root.findViewById(res.IdRes.rl_no_data);
        SleepYearView yearView = root.findViewById(res.IdRes.sv_sleep);

        TextView fallDateView = root.findViewById(IdRes.tv_fall_date);
        TextView awakeDateView = root.findViewById(IdRes.tv_awake_date);

        //获取睡眠数据
        SleepDay day = days.get(position);
        HealthSleepDetailData detailData = day.getSleepData();
        if (detailData != null) {
            LogUtils.log(tag, "detailData = " + detailData.toString());
            //有睡眠数据
            int sleepTime = detailData.getSleepTime();
            // Only a positive sleep time gets the histogram and a chart listener; other pages have
            // no listener on the chart.
            if (sleepTime > 0) {
                noDataView.setVisibility(View.INVISIBLE);
                // For example, 600 minutes gives hour 10 and minute 0.
                int hour = sleepTime / 60;  //获取小时数
                int minute = sleepTime % 60; //获取分钟数
                //设置睡眠时间
                hourView.setText(hour + "");
                minView.setText(minute + "");

                //设置数据
                yearView.setData(detailData.getHistogramDataList(), 12, day.getDate());
                //设置监听
                yearView.setListener(new SleepYearView.OnDateSelectedListener() {
                    @Override
                    public void onSelected(String date) {
                        //回传选择时间
                        if (listener != null) {
                            listener.onDateSelected(date);
                        }
                    }
                });
            } else {
                // Zero or negative sleep time is handled like missing data.
                noDataView.setVisibility(View.VISIBLE);
                hourView.setText("--");
                minView.setText("--");

                //设置数据
                yearView.setData(null, 12, day.getDate());

            }
        } else {
            //没有睡眠
            noDataView.setVisibility(View.VISIBLE);
            hourView.setText("--");
            minView.setText("--");
            //设置数据
            yearView.setData(null, 12, day.getDate());
        }

        // The page is added before it is returned; isViewFromObject matches it by identity.
        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
