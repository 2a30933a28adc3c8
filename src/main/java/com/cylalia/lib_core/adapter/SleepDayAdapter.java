/*
 * Builds one ViewPager page per SleepDay, showing the total sleep as hours and minutes, the
 * fall-asleep and wake-up date and time, and a SleepTouchView chart. instantiateItem inflates a
 * fresh view, fills it, and adds it to the container; destroyItem removes it again, and the view
 * itself is the page key. Because getItemPosition always returns POSITION_NONE, every page is
 * rebuilt after notifyDataSetChanged. A day whose data is null, or whose sleep time is not above
 * zero, gets "--" placeholders and the no-data overlay.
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
import com.cylalia.lib_core.widgets.SleepTouchView;

import java.util.List;

import res.IdRes;
import res.StringRes;

public class SleepDayAdapter extends PagerAdapter {

    private Context context;
    /**
     * Stored as given; it is read each time a page is built.
     */
    private List<SleepDay> days;

    public SleepDayAdapter(Context context, List<SleepDay> days) {
        super();
        this.context = context;
        this.days = days;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object to remove is the root view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so changes to days reach pages already shown.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = LayoutInflater.from(context).inflate(res.LayoutRes.view_sleep_day_item, container, false);
        TextView hourView = root.findViewById(res.IdRes.tv_hour);
        TextView minView = root.findViewById(res.IdRes.tv_min);
        SleepTouchView sleepView = root.findViewById(res.IdRes.sv_sleep);

        TextView fallDateView = root.findViewById(IdRes.tv_fall_date);
        TextView awakeDateView = root.findViewById(IdRes.tv_awake_date);
        TextView fallDateValueView = root.findViewById(IdRes.tv_fall_date_value);
        TextView awakeDateValueView = root.findViewById(IdRes.tv_awake_date_value);
        View noDataView = root.findViewById(res.IdRes.rl_no_data);

        //获取睡眠数据
        HealthSleepDetailData detailData = days.get(position).getSleepData();
        if (detailData != null) {
            //有睡眠数据
            if (detailData.getSleepTime() > 0) {
                // The value is split by 60: for example 475 becomes hour 7 (475 / 60) and minute
                // 55 (475 % 60).
                int sleepTime = detailData.getSleepTime();
                int hour = sleepTime / 60;  //获取小时数
                int minute = sleepTime % 60; //获取分钟数
                //设置睡眠时间
                hourView.setText(hour + "");
                minView.setText(minute + "");

                //获取数据
                String fallTime = detailData.getFallSleepTime();    //入睡时间
                String awakeTime = detailData.getAwakeDateTime();  //醒来时间

                //无数据时显示 --
                if (fallTime == null || fallTime.isEmpty()) {
                    fallDateView.setText("--");
                    fallDateValueView.setText(context.getString(StringRes.app_fall_sleep_value, "--"));
                } else {
                    // The value must hold a date part and a time part split by a space. The first
                    // part is formatted with the app_date_format pattern and the second goes into
                    // the fall-asleep text; a value with no space gives one part and falls back to
                    // "--".
                    String[] fallInfo = fallTime.split(" ");
                    if (fallInfo == null || fallInfo.length <= 1) {
                        fallDateView.setText("--");
                        fallDateValueView.setText(context.getString(StringRes.app_fall_sleep_value, "--"));
                    } else {
                        fallDateView.setText(DateUtils.formatDate(fallInfo[0], context.getString(StringRes.app_date_format)));
                        fallDateValueView.setText(context.getString(StringRes.app_fall_sleep_value, fallInfo[1]));
                    }
                }

                //无数据时显示 --
                if (awakeTime == null || awakeTime.isEmpty()) {
                    awakeDateView.setText("--");
                    awakeDateValueView.setText(context.getString(StringRes.app_awake_sleep_value, "--"));
                } else {
                    // This follows the same date-then-time rule as the fall-asleep value, with the
                    // app_awake_sleep_value string for the time.
                    String[] awakeInfo = awakeTime.split(" ");
                    if (awakeInfo == null || awakeInfo.length <= 1) {
                        awakeDateView.setText("--");
                        awakeDateValueView.setText(context.getString(StringRes.app_awake_sleep_value, "--"));
                    } else {
                        awakeDateView.setText(DateUtils.formatDate(awakeInfo[0], context.getString(StringRes.app_date_format)));
                        awakeDateValueView.setText(context.getString(StringRes.app_awake_sleep_value, awakeInfo[1]));
                    }
                }
                // INVISIBLE hides the overlay but keeps its space in the layout.
                noDataView.setVisibility(View.INVISIBLE);
            } else {
                //没有睡眠
                noDataView.setVisibility(View.VISIBLE);
                //设置睡眠时间
                hourView.setText("--");
                minView.setText("--");
                fallDateView.setText("--");
                awakeDateView.setText("--");
                fallDateValueView.setText(context.getString(StringRes.app_fall_sleep_value, "--"));
                awakeDateValueView.setText(context.getString(StringRes.app_awake_sleep_value, "--"));

            }
        } else {
            //没有睡眠
            noDataView.setVisibility(View.VISIBLE);
            //设置睡眠时间
            hourView.setText("--");
            minView.setText("--");
            fallDateView.setText("--");
            awakeDateView.setText("--");
            fallDateValueView.setText(context.getString(StringRes.app_fall_sleep_value, "--"));
            awakeDateValueView.setText(context.getString(StringRes.app_awake_sleep_value, "--"));

        }
        //设置睡眠图
        sleepView.setData(detailData);

        // The page must be added to the container before it is returned, since isViewFromObject
        // matches pages by the view itself.
        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the view, so identity is enough.
        return view == object;
    }

}
