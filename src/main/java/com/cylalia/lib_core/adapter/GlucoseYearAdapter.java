/*
 * Builds one ViewPager page per year entry, showing a GlucoseYearView chart with the average
 * reading, and forwards dates picked on the chart to one shared listener. Each page is inflated
 * anew from the GlucoseDay at its position, added to the container, and removed again in
 * destroyItem. POSITION_NONE makes notifyDataSetChanged re-create all pages.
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
import com.cylalia.lib_core.widgets.GlucoseYearView;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

/**
 * 智能手表健康模块的血糖年适配器
 */

public class GlucoseYearAdapter extends PagerAdapter {
    private Context context;
    /**
     * Expected to hold GlucoseDay objects, which instantiateItem casts by position.
     */
    private List items;
    // 日期选择回调
    private DateSelectListener listener;

    public GlucoseYearAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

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
        // Every page is reported as changed, so notifyDataSetChanged destroys and rebuilds all of
        // them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 无数据时显示的布局
        RelativeLayout rlNoData;
        // 平均血糖
        TextView tvHour;
        // 血糖走势图
        GlucoseYearView stepView;
        final View view = LayoutInflater.from(context).inflate(LayoutRes.view_glucose_year_item, container, false);
        tvHour = view.findViewById(IdRes.tv_hour);
        stepView = view.findViewById(IdRes.sv_step);
        rlNoData = view.findViewById(IdRes.rl_no_data);
        GlucoseDay item = (GlucoseDay) items.get(position);
        // Chart taps go through the listener field at the moment of the tap, so replacing the
        // listener later also affects pages already built.
        stepView.setListener(new GlucoseYearView.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        });
        HealthGlucoseDetailData data = item.getGlucoseData();
        if (data != null) {
            int total = data.getAvgGlucose();
            // The average must be positive to count as data; 48 is shown as 4.8.
            if (total > 0) {
                // 有数据
                tvHour.setText("" + total / 10f);
                // 数据正常显示
                rlNoData.setVisibility(View.INVISIBLE);
                // Unlike the week and month pages, which toggle a wrapping layout, this page shows
                // or hides the chart view itself opposite the no-data layout.
                stepView.setVisibility(View.VISIBLE);
                stepView.setData(data.getData(), 70, 30, item.getDate());
            } else {
                // 无数据
                // 显示无数据提示
                rlNoData.setVisibility(View.VISIBLE);
                stepView.setVisibility(View.INVISIBLE);
                tvHour.setText("--");
                // setData takes no count argument here, unlike the week and month charts.
                stepView.setData(null, 70, 30, item.getDate());
            }
        } else {
            // 显示无数据提示
            rlNoData.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.INVISIBLE);
            tvHour.setText("--");
            stepView.setData(null, 70, 30, item.getDate());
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
