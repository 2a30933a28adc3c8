/*
 * Builds one ViewPager page per month entry, showing a glucose trend chart, the first and last
 * dates of the range and the average reading, and passes dates picked on the chart to one shared
 * listener. Pages are read by position from the list given at construction. Each page is inflated
 * anew in instantiateItem and detached in destroyItem. Because getItemPosition reports every page
 * as changed, notifyDataSetChanged rebuilds all pages.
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

import com.cylalia.lib_core.bean.glucose.GlucoseDay;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.GlucoseMonthView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 智能手表健康模块的血糖月适配器
 */

public class GlucoseMonthAdapter extends PagerAdapter {
    private Context context;
    /**
     * Elements must be GlucoseDay, because instantiateItem casts each one; any other type fails
     * with a ClassCastException.
     */
    private List items;
    // 日期选择回调
    private DateSelectListener listener;

    public GlucoseMonthAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Can be set or replaced at any time, since the chart callbacks read this field when a date is
     * picked rather than capturing it when the page is created.
     */
    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 走势图
        RelativeLayout rlData;
        // 无数据时显示的布局
        RelativeLayout rlNoData;
        // 起始位的日期
        TextView tvFallDate;
        // 末尾位的日期
        TextView tvAwakeDate;
        // 平均血糖
        TextView tvHour;
        // 血糖走势图
        GlucoseMonthView stepView;
        final View view = LayoutInflater.from(context).inflate(LayoutRes.view_glucose_month_item, container, false);
        tvHour = view.findViewById(IdRes.tv_hour);
        rlData = view.findViewById(IdRes.rl_data);
        tvFallDate = view.findViewById(IdRes.tv_fall_date);
        tvAwakeDate = view.findViewById(IdRes.tv_awake_date);
        stepView = view.findViewById(IdRes.sv_step);
        rlNoData = view.findViewById(IdRes.rl_no_data);
        GlucoseDay item = (GlucoseDay) items.get(position);
        // Day count for the entry's month, passed to the chart as its last argument; the same
        // count is computed again below for the end date.
        int week = DateUtils.getDaysInMonth(item.getDate());
        HealthGlucoseDetailData data = item.getGlucoseData();
        stepView.setListener(new GlucoseMonthView.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        });
        String date = item.getDate();
        // A null or empty date shows placeholders at both ends of the range instead of formatted
        // dates.
        if (date == null || date.isEmpty()) {
            tvFallDate.setText("--");
            tvAwakeDate.setText("--");
        } else {
            // The end date lies count minus one days after date, so a count of 31 gives the date
            // 30 days later and both ends count inclusively.
            final String lastDate = DateUtils.getDateAfter(DateUtils.getDaysInMonth(date) - 1, date);
            // 获取格式
            String format = context.getString(StringRes.app_date_format);
            // 格式化日期
            String firstDay = DateUtils.formatDate(date, format);
            String lastDay = DateUtils.formatDate(lastDate, format);
            // 日期显示
            tvFallDate.setText(firstDay);
            tvAwakeDate.setText(lastDay);
        }
        if (data != null) {
            // Only a positive average counts as data, shown divided by ten, so 56 displays as 5.6;
            // zero or less takes the same path as a missing data object.
            int total = data.getAvgGlucose();
            if (total > 0) {
                // 有数据
                tvHour.setText("" + total / 10f);
                // 数据正常显示
                rlNoData.setVisibility(View.INVISIBLE);
                rlData.setVisibility(View.VISIBLE);
                stepView.setData(data.getData(), 70, 30, item.getDate(), week);
            } else {
                // 无数据
                // 显示无数据提示
                rlNoData.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.INVISIBLE);
                tvHour.setText("--");
                stepView.setData(null, 70, 30, item.getDate(), week);
            }
        } else {
            // 显示无数据提示
            rlNoData.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.INVISIBLE);
            tvHour.setText("--");
            stepView.setData(null, 70, 30, item.getDate(), week);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface DateSelectListener{
        void onDateSelected(String date);
    }
}
