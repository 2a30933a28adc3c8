/*
 * Customises the library step page with its own pager adapters for four period types. Type 0 uses
 * day pages, 1 week pages, 2 month pages and 3 year pages. initPager builds StepDay pages from
 * oldest to newest, picks the starting page and attaches the adapter. The week, month and year
 * adapters send a selected date to StepDetailActivity.refreshFragments along with the type.
 * showStepDetail and showStepTrend store a response on the current page and refresh its adapter.
 * They then fill distance and calories, or show the empty state when the step count is 0 or less.
 */
package com.fenrozo.myapp.mvp.fragment;

import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.mvp.view.activity.StepDetailActivity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.adapter.StepDayAdapter;
import com.cylalia.lib_core.adapter.StepMonthAdapter;
import com.fenrozo.myapp.adapter.StepWeekAdapter;
import com.fenrozo.myapp.adapter.StepYearAdapter;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;

public class StepDayFragment extends com.cylalia.lib_core.mvp.view.fragment.StepDayFragment {

    private StepDayAdapter dayAdapter2;
    private StepWeekAdapter weekAdapter2;
    private StepMonthAdapter monthAdapter2;
    private StepYearAdapter yearAdapter2;

    /**
     * Puts date and type into the arguments bundle under the keys "date" and "type".
     */
    public static StepDayFragment newInstance2(String date, int type) {
        StepDayFragment fragment = new StepDayFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showStepDetail(HealthStepDetailData healthStepData) {
        LogUtils.d(TAG, "onResponseDayStepData" + healthStepData.toString());
        // The response is stored only when currentPosition is within days. The value fields below
        // are filled in any case.
        if (days != null && currentPosition <= days.size() - 1) {
            StepDay day = (StepDay) days.get(currentPosition);
            day.setStepData(healthStepData);
            day.setFlag(true);
            // dayAdapter2 exists only after initPager has run with type 0.
            dayAdapter2.notifyDataSetChanged();
        }
        int steps = healthStepData.getStep();
        if (steps > 0) {
            distanceValue.setText(NumberUtils.round(healthStepData.getDistance(), 2) + "");
            calcValue.setText(NumberUtils.round(healthStepData.getCalorie(), 2) + "");
            // The float cast prevents integer division. 4500 steps with a goal of 6000 gives 75. A
            // stepGoal of 0 gives Infinity, which Math.round turns into Integer.MAX_VALUE.
            int percent = Math.round((steps / (float)stepGoal) * 100);
            progressText.setText(percent + "%");
            circleProgress.setValue(percent);
            List<ColumnChartView.ColumnEntry> beans = healthStepData.getDataList();
            List<Integer> hourFlags = new ArrayList();
            // one flag per hour: 1 if the first entry of that hour reaches the walk goal
            for (int i = 0; i < 24; i++) {
                boolean hasOneHourData = false;
                for (ColumnChartView.ColumnEntry bean : beans) {
                    // getTime is divided by 60 to get the hour, so 615 falls in hour 10. The loop
                    // always makes exactly 24 flags in hour order, and a missing hour counts as 0.
                    int hour = bean.getTime() / 60;
                    int value = bean.getData();
                    if (hour == i) {
                        hasOneHourData = true;
                        if (value >= walkGoal) {
                            hourFlags.add(1);
                        } else {
                            hourFlags.add(0);
                        }
                        break;
                    }
                }
                if (!hasOneHourData) {
                    hourFlags.add(0);
                }
            }
            walkView.setData(hourFlags, 100);
        } else {
            showEmptyData();
        }
    }

    @Override
    public void showStepTrend(HealthStepDetailData healthStepData) {
        LogUtils.d(TAG, "onResponseDayStepData" + healthStepData.toString());
        if (days != null && currentPosition <= days.size() - 1) {
            StepDay day = (StepDay) days.get(currentPosition);
            day.setStepData(healthStepData);
            day.setFlag(true);
            // Type 1 refreshes the week adapter and 2 the month adapter. Any other type refreshes
            // the year adapter, which only exists when type is 3.
            if (type == 1) {
                weekAdapter2.notifyDataSetChanged();
            } else if (type == 2) {
                monthAdapter2.notifyDataSetChanged();
            } else {
                yearAdapter2.notifyDataSetChanged();
            }
        }
        int steps = healthStepData.getStep();
        if (steps > 0) {
            distanceValue.setText(NumberUtils.round(healthStepData.getDistance(), 2) + "");
            calcValue.setText(NumberUtils.round(healthStepData.getCalorie(), 2) + "");
        } else {
            showEmptyData();
        }
    }

    @Override
    protected void initPager() {
        days = new ArrayList();
        LogUtils.info(TAG, "init pager " + type);
        if (type == 0) {
            // Builds 1000 day pages, from 999 days back up to offset 0. The start is the last page
            // unless date matches a page. A date 3 days back gives i 3 and position 996.
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                StepDay day = new StepDay();
                String pageDate = DateUtils.getOffsetDate(-i, "yyyy-MM-dd");
                day.setDate(pageDate);
                if (date != null && date.equals(pageDate)) {
                    currentPosition = 999 - i;
                }
                days.add(day);
            }
            dayAdapter2 = new StepDayAdapter(context, days);
            viewPager.setAdapter(dayAdapter2);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 1) {
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                StepDay day = new StepDay();
                // Week pages step back 7 days at a time from startDate, so the last page, 999, is
                // startDate itself.
                String pageDate = DateUtils.addDays(-i * 7, startDate);
                day.setDate(pageDate);
                days.add(day);
            }

            weekAdapter2 = new StepWeekAdapter(context, days);
            // The week adapter takes the listener type declared on this app's StepYearAdapter. The
            // month adapter below uses the library StepYearAdapter's OnDateClickListener.
            weekAdapter2.setListener(new StepYearAdapter.OnDateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    ((StepDetailActivity)getActivity()).refreshFragments(1, date);
                }
            });
            viewPager.setAdapter(weekAdapter2);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 2) {
            // 36 month pages, from 35 months before startDate up to startDate. The start is the
            // newest one.
            currentPosition = 35;
            for (int i = 35; i >= 0; i--) {
                StepDay day = new StepDay();
                String pageDate = DateUtils.addMonths(-i, startDate);
                day.setDate(pageDate);
                days.add(day);
            }

            monthAdapter2 = new StepMonthAdapter(context, days);
            monthAdapter2.setListener(new com.cylalia.lib_core.adapter.StepYearAdapter.OnDateClickListener() {
                @Override
                public void onDateClick(String date) {
                    ((StepDetailActivity)getActivity()).refreshFragments(2, date);
                }
            });
            viewPager.setAdapter(monthAdapter2);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 3) {
            // 11 year pages, from 10 years before startDate up to startDate. The start is the
            // newest one.
            currentPosition = 10;
            for (int i = 10; i >= 0; i--) {
                StepDay day = new StepDay();
                String pageDate = DateUtils.addYears(-i, startDate);
                day.setDate(pageDate);
                days.add(day);
            }
            yearAdapter2 = new StepYearAdapter(context, days);
            yearAdapter2.setListener(new StepYearAdapter.OnDateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    ((StepDetailActivity)getActivity()).refreshFragments(3, date);
                }
            });
            viewPager.setAdapter(yearAdapter2);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    protected void updateHeaderViews() {
        // The header keeps only the walk description. The goal, info and walk layouts and the data
        // background image are hidden.
        goalLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        walkLayout.setVisibility(View.GONE);
        walkDesc.setVisibility(View.VISIBLE);
        rootView.findViewById(ViewIds.iv_data_bg).setVisibility(View.GONE);
    }
}
