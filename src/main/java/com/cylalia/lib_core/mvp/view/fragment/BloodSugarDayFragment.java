/*
 * Shows blood glucose for one period at a time (a day, week, month or year) in a ViewPager whose
 * pages run oldest first and end at the period holding the starting date. initData reads the date
 * and type arguments and derives the period range, starts a general glucose load and builds the
 * page list. Selecting a page, whether by swipe, the arrows, the date picker or jumpToDate,
 * updates curDate and the range and asks the presenter for that period. Day results come back
 * through showGlucoseTrend and longer periods through showGlucoseDetail; both store the result on
 * the page at position and fill the latest value, range and time views. The fields position,
 * dates, curDate, startDate and endDate are shared by all of these paths.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.GlucoseDayAdapter;
import com.cylalia.lib_core.adapter.GlucoseMonthAdapter;
import com.cylalia.lib_core.adapter.GlucoseWeekAdapter;
import com.cylalia.lib_core.adapter.GlucoseYearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.glucose.GlucoseDay;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.BloodSugarDetailActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import contract2.HealthDetailSyncView;
import contract2.HealthDetailView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 血糖日统计
 */
public class BloodSugarDayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {
    private ImageView prevButton, nextButton;
    private TextView dateView;
    private ViewPager pager;
    /**
     * recentTimeView shows the time of the latest reading and is hidden when there is none;
     * latestGlucoseView and glucoseRangeView show values in mmol/L, or -- when there is no
     * reading.
     */
    private TextView recentTimeView, latestGlucoseView, glucoseRangeView;
    private LinearLayout descLayout;
    private final String TAG = BloodSugarDayFragment.class.getSimpleName();

    /**
     * Created on the first picker request and reused, so its choose listener is attached only
     * once.
     */
    private CalendarDialog calendarDialog;
    /**
     * First and last day of the shown period as yyyy-MM-dd text. initDateRange sets them for types
     * 1 to 3 and each page change updates them; type 0 never uses them.
     */
    private String startDate;
    private String endDate;
    /**
     * Date the fragment is centred on: the argument at start, then the selected page's date or the
     * picker's choice; the date button opens the picker on it.
     */
    private String curDate;
    private int type;//0日数据 1周  2月 3年
    /**
     * Index into dates of the page last selected; onClick moves it by one and the show callbacks
     * write their result onto dates.get(position).
     */
    private int position;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Holds GlucoseDay items ordered oldest first, so the last index is the newest period; for
     * types 1 to 3 each item's date is the first day of its period.
     */
    private List dates;//用来保存0天数据 1周  2月 3年 的数据
    /**
     * initPager creates only the adapter that matches type; the other three stay null.
     */
    private GlucoseDayAdapter dayAdapter;
    private GlucoseWeekAdapter weekAdapter;
    private GlucoseMonthAdapter monthAdapter;
    private GlucoseYearAdapter yearAdapter;

    /**
     * The presenter receives this fragment as its view.
     */
    @Override
    protected HealthDetailSyncView createPresenter() {
        return new BloodSugarPresenter(this);
    }

    @Override
    public void showStepTrend(HealthStepDetailData detailData) {
        LogUtils.d(TAG, "onResponseDayStepData" + detailData.toString());
    }

    @Override
    public void showBloodTrend(HealthBloodDetailData detailData) {
        LogUtils.d(TAG, "onResponseWeekOrMonthBloodData" + detailData.toString());
    }

    /**
     * Result of a day load: stores the data on the current page so dayAdapter can redraw it, then
     * fills the summary views.
     */
    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData mGlucoseDetailData) {
        LogUtils.d(TAG, "onResponseDayGlucoseData" + mGlucoseDetailData.toString());
        //存储了所有的数据
        if (dates != null && position <= dates.size() - 1) {
            GlucoseDay model = (GlucoseDay) dates.get(position);
            model.setGlucoseData(mGlucoseDetailData);
            model.setFlag(true);
            //通知数据刷新
            dayAdapter.notifyDataSetChanged();
        }
        // Values arrive in tenths of mmol/L, and a glucose of zero or less counts as no reading.
        int glucose = mGlucoseDetailData.getGlucose();
        int maxGlucose = mGlucoseDetailData.getMaxGlucose();
        int minGlucose = mGlucoseDetailData.getMinGlucose();
        if (glucose > 0) {
            String suffix = AppUtils.formatTextWithSizeAndColor(" mmol/L", 10.67f, "#676E78");
            // Example: min 42 and max 78 give 4.2-7.8 followed by the styled mmol/L suffix, which
            // is then rendered as HTML.
            String rangeText = minGlucose / 10f + "-" + maxGlucose / 10f + suffix;
            glucoseRangeView.setText(AppUtils.fromHtml(rangeText));
            float glucoseMmol = mGlucoseDetailData.getGlucose() / 10f;
            //最近测量
            latestGlucoseView.setText(AppUtils.fromHtml(glucoseMmol + suffix));
            //最近血糖测量时间
            recentTimeView.setVisibility(View.VISIBLE);
            // Keeps the text after the first space of the date-time string, which is the time of
            // the reading; a string without a space would throw here.
            recentTimeView.setText(mGlucoseDetailData.getDateTimes().split(" ")[1]);
        } else {
            // With no reading, the range, the latest value and the time are all cleared.
            clearAvgValues();
            //最近血糖测量时间没有的话
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            latestGlucoseView.setText("--");
        }
    }

    /**
     * Heart, oxygen and sleep trends are ignored by this glucose view.
     */
    @Override
    public void showHeartTrend(HealthHeartDetailData mBloodSugarData) {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData mBloodSugarData) {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData mBloodSugarData) {

    }

    /**
     * Resets only the range view; callers clear the latest value and the time themselves.
     */
    private void clearAvgValues() {
        glucoseRangeView.setText("--");
    }

    /**
     * Builds the fragment with its arguments. initDateRange parses date as yyyy-MM-dd, and type
     * picks day, week, month or year as described on the type field.
     */
    public static BloodSugarDayFragment newInstance(String date,int type) {
        BloodSugarDayFragment fragment = new BloodSugarDayFragment();
        Bundle bundle = new Bundle();
        //0日数据 1周数据 2月数据 3年数据
        bundle.putString("date", date);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /***
     * 根据type初始化不同的开始日期和结束日期
     */
    private void initDateRange() {
        // Without arguments the fragment falls back to today and the day view.
        Bundle args = getArguments();
        if (args != null){
            curDate = args.getString("date");
            type = args.getInt("type",0);
        }else {
            curDate = DateUtils.formatDate(new Date());
            type = 0;
        }
        // Type 0 needs no range because each day page uses curDate directly; the other types widen
        // curDate to its week, month or year. If parsing fails, the stack trace is printed and
        // startDate and endDate keep their previous values.
        if (type == 1) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(dateFormat.parse(curDate));
                startDate = dateFormat.format(DateUtils.getFirstDayOfWeek(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getLastDayOfWeek(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(dateFormat.parse(curDate));
                startDate = dateFormat.format(DateUtils.getFirstDayOfMonth(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getLastDayOfMonth(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(dateFormat.parse(curDate));
                startDate = dateFormat.format(DateUtils.getFirstDayOfYear(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getLastDayOfYear(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the views and wires the date button and the arrows to onClick; the page listener is
     * where each page change turns into a data load.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        prevButton = rootView.findViewById(IdRes.iv_pre);
        dateView = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);
        pager = rootView.findViewById(IdRes.vp_day);
        recentTimeView = rootView.findViewById(IdRes.tv_recent_time);
        latestGlucoseView = rootView.findViewById(IdRes.tv_sbp_value);
        glucoseRangeView = rootView.findViewById(IdRes.tv_avg_sbp_value);
        descLayout = rootView.findViewById(IdRes.ll_des);

        dateView.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs whenever the shown page changes, including the jump initPager makes when it
            // moves off page zero, so every per-page load starts here.
            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG,"onPageSelected"+position+"size  = "+dates.size());
                // Recorded before the loads so that their results are stored on this page.
                BloodSugarDayFragment.this.position = position;
                if (dates != null && position <= dates.size() - 1) {
                    if (type == 0) {
                        GlucoseDay glucoseDay = (GlucoseDay) dates.get(position);
                        curDate = glucoseDay.getDate();
                        dateView.setText(DateUtils.convertDateFormat(curDate, getString(StringRes.app_date_format)));
                        // Day pages load one date and also pass it to the activity with type 0.
                        // Week, month and year pages report dates to the activity through their
                        // adapters' listeners instead.
                        presenter.loadGlucoseDay(curDate,1000);
                        ((BloodSugarDetailActivity) getActivity()).refreshData(0,curDate);
                    } else if (type == 1) {
                        // The page's date is the first day of the week, and the week ends six days
                        // later, so a week starting on day 1 ends on day 7 inclusive.
                        GlucoseDay startItem = (GlucoseDay) dates.get(position);
                        curDate = startItem.getDate();
                        startDate = startItem.getDate();
                        //获取该周的七天时间作为endDate
                        endDate = DateUtils.addDays(6, startDate);
                        long startTimestamp = DateUtils.toTimestamp(startDate, "yyyy-MM-dd");
                        long endTimestamp = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                        // The header shows both ends of the week in app_date_format3, joined by a
                        // dash.
                        dateView.setText(DateUtils.formatTimestamp(startTimestamp + "", getString(StringRes.app_date_format3)) + "-" + DateUtils.formatTimestamp(endTimestamp + "", getString(StringRes.app_date_format3)));
                        presenter.loadGlucoseWeek(startDate,endDate,1000);
                    } else if (type == 2) {
                        GlucoseDay startItem = (GlucoseDay) dates.get(position);
                        curDate = startItem.getDate();
                        startDate = startItem.getDate();
                        //获取该月的最后一天作为endDate
                        int lastDay = DateUtils.getDaysInMonth(startDate);
                        // The month's first day plus its length minus one gives its last day; for
                        // example, a 30-day month starting on the 1st ends on the 30th.
                        endDate = DateUtils.addDays(lastDay - 1, startDate);
                        long startTimestamp = DateUtils.toTimestamp(startDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatTimestamp(startTimestamp + "", context.getString(StringRes.app_date_format2)));
                        presenter.loadGlucoseMonth(startDate,endDate,1000);
                    } else if (type == 3) {
                        GlucoseDay startItem = (GlucoseDay) dates.get(position);
                        curDate = startItem.getDate();
                        startDate = startItem.getDate();
                        // The year's end comes from DateUtils, and the header shows only the year.
                        endDate = DateUtils.getYearEndDate(startDate);
                        long startTimestamp = DateUtils.toTimestamp(startDate, "yyyy-MM-dd");
                        dateView.setText(DateUtils.formatYear(startTimestamp + ""));
                        presenter.loadGlucoseYear(startDate,endDate,1000);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Fills dates for the current type and gives the pager its adapter. It must run after
     * initDateRange, because types 1 to 3 count back from startDate and type 0 looks for curDate.
     */
    private void initPager() {
        dates = new ArrayList();
        LogUtils.log(TAG,"init pager "+this.type);

        //初始化数据 这里需要根据type显示不同的时间
        if (type == 0) {
            // Day pages are 1000 days ending today, oldest first, so index 999 is today. If
            // curDate is one of them, its index becomes the start page; otherwise today is shown.
            // Example: a curDate three days before today matches at i = 3, giving position 996.
            position = 999;
            for (int i = 999; i >= 0; i--) {
                GlucoseDay glucoseDay = new GlucoseDay();
                String curDate = DateUtils.getDateFromToday(-i, "yyyy-MM-dd");
                glucoseDay.setDate(curDate);
                if (BloodSugarDayFragment.this.curDate != null && BloodSugarDayFragment.this.curDate.equals(curDate)) {
                    position = (999 - i);
                }
                dates.add(glucoseDay);
            }
            dayAdapter = new GlucoseDayAdapter(context, dates);
            pager.setAdapter(dayAdapter);
            pager.setCurrentItem(position);
        } else if (type == 1) {
            // Week pages are 1000 weeks: item 999 starts at startDate, and each earlier index
            // starts seven days before the next, so item 998 starts at startDate minus 7 days.
            position = 999;
            for (int i = 999; i >= 0; i--) {
                GlucoseDay startItem = new GlucoseDay();
                startItem.setDate(DateUtils.addDays(-i * 7, startDate));
                dates.add(startItem);
            }
            weekAdapter = new GlucoseWeekAdapter(context, dates);
            // Dates picked inside a week page are passed on to the activity with type 1; the month
            // and year listeners below do the same with 2 and 3.
            weekAdapter.setListener(new GlucoseWeekAdapter.DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    ((BloodSugarDetailActivity) getActivity()).refreshData(1,date);
                }
            });
            //默认显示最后一个
            pager.setAdapter(weekAdapter);
            // Types 1 to 3 always open on the last page, since startDate already lies in curDate's
            // period.
            pager.setCurrentItem(position);
        } else if (type == 2) {
            // Month pages are 36 months: index 35 is startDate's month, and each earlier index is
            // one month before the next.
            position = 35;
            for (int i = position; i >= 0; i--) {
                GlucoseDay startItem = new GlucoseDay();
                startItem.setDate(DateUtils.addMonths(-i, startDate));
                dates.add(startItem);
            }
            monthAdapter = new GlucoseMonthAdapter(context, dates);
            monthAdapter.setListener(new GlucoseMonthAdapter.DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    ((BloodSugarDetailActivity) getActivity()).refreshData(2,date);
                }
            });
            //默认显示最后一个
            pager.setAdapter(monthAdapter);
            pager.setCurrentItem(position);
        } else if (type == 3) {
            // Year pages are 11 years: index 10 is startDate's year, and each earlier index is one
            // year before the next.
            position = 10;
            for (int i = position; i >= 0; i--) {
                GlucoseDay startItem = new GlucoseDay();
                startItem.setDate(DateUtils.addYears(-i, startDate));
                dates.add(startItem);
            }
            yearAdapter = new GlucoseYearAdapter(context, dates);
            yearAdapter.setListener(new GlucoseYearAdapter.DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    ((BloodSugarDetailActivity) getActivity()).refreshData(3,date);
                }
            });
            //默认显示最后一个
            pager.setAdapter(yearAdapter);
            pager.setCurrentItem(position);
        }
    }

    /**
     * Opens the calendar on date. The dialog and its listener are built only once, and later calls
     * rebind the same dialog to the new date before showing it.
     */
    private void showDatePicker(String date) {
        if (calendarDialog == null) {
            calendarDialog = new CalendarDialog(getActivity(), date).build();
            calendarDialog.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String date) {
                    // The field is set before searching so the loops below compare against the
                    // chosen date; when dates is empty, no page is touched.
                    curDate = date;
                    if (dates != null && dates.size() > 0) {
                        //寻找当前时间对应的页面，找不到时保持当前页
                        int currentItem = pager.getCurrentItem();
                        if (type == 0) {
                            for (int i = 0; i < dates.size(); i++) {
                                GlucoseDay glucoseDay = (GlucoseDay) dates.get(i);
                                String curDate = glucoseDay.getDate();
                                if (curDate.equals(BloodSugarDayFragment.this.curDate)) {
                                    currentItem = i;
                                    break;
                                }
                            }
                            // ViewPager reports onPageSelected only when the page actually
                            // changes, so picking a date on the page already shown starts no new
                            // load.
                            pager.setCurrentItem(currentItem);
                        } else if (type == 1) {
                            // A week matches when the chosen day's timestamp lies between its
                            // first and seventh day, both inclusive, and all three timestamps come
                            // from yyyy-MM-dd text.
                            long curT = DateUtils.toTimestamp(curDate, "yyyy-MM-dd");
                            for (int i = 0; i < dates.size(); i++) {
                                GlucoseDay startItem = (GlucoseDay) dates.get(i);
                                String startD = startItem.getDate();
                                String endD = DateUtils.addDays(6, startD);
                                long beginT = DateUtils.toTimestamp(startD, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endD, "yyyy-MM-dd");
                                LogUtils.log(TAG,"beginT = "+beginT+"endT = "+endT+"curT = "+curT);
                                if (curT >= beginT && curT <= endT) {
                                    currentItem = i;
                                    break;
                                }
                            }
                            pager.setCurrentItem(currentItem);
                        } else if (type == 2) {
                            // A month matches from its first to its last day inclusive, with the
                            // last day worked out the same way as in onPageSelected.
                            long curT = DateUtils.toTimestamp(curDate, "yyyy-MM-dd");
                            for (int i = 0; i < dates.size(); i++) {
                                GlucoseDay startItem = (GlucoseDay) dates.get(i);
                                String startD = startItem.getDate();
                                //获取该月的最后一天作为endDate
                                int lastDay = DateUtils.getDaysInMonth(startD);
                                String endD = DateUtils.addDays(lastDay - 1, startD);
                                long beginT = DateUtils.toTimestamp(startD, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endD, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    currentItem = i;
                                    break;
                                }
                            }
                            pager.setCurrentItem(currentItem);
                        } else if (type == 3) {
                            for (int i = 0; i < dates.size(); i++) {
                                GlucoseDay startItem = (GlucoseDay) dates.get(i);
                                String startD = startItem.getDate();
                                // Each year matches its start up to, not counting, the next year's
                                // start. The loop walks oldest first and takes the first match.
                                String endD = DateUtils.addYears(1, startD);
                                long beginT = DateUtils.toTimestamp(startD, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endD, "yyyy-MM-dd");
                                long curT = DateUtils.toTimestamp(curDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT < endT) {
                                    currentItem = i;
                                    break;
                                }
                            }
                            pager.setCurrentItem(currentItem);
                        } else {
                            // Any other type keeps the current page.
                            pager.setCurrentItem(currentItem);
                        }
                    }
                }
            });
        }
        // Rebinding on every call points the reused dialog at the newly passed date.
        calendarDialog.bind(date,"type_glucose");
        calendarDialog.show();
    }

    /**
     * Handles a glucose record passed up from the base class: the last entry of its detail list is
     * shown as the latest reading along with its time, and an empty or missing list clears both.
     */
    @Override
    public void onGlucoseData(GlucoseData mGlucoseData) {
        super.onGlucoseData(mGlucoseData);
        LogUtils.log(TAG,"onResponseGlucose "+mGlucoseData.toString());
        List<GlucoseDetailData> glucoseDetailDataList = mGlucoseData.getGlucoseDetailDataList();
        if (glucoseDetailDataList != null && glucoseDetailDataList.size() > 0) {
            GlucoseDetailData glucoseItem = glucoseDetailDataList.get(glucoseDetailDataList.size() - 1);
            float glucoseMmol = glucoseItem.getGlucose() / 10f;

            //最近测量
            String suffix = AppUtils.formatTextWithSizeAndColor(" mmol/L", 10.67f, "#676E78");
            latestGlucoseView.setText(AppUtils.fromHtml(glucoseMmol + suffix));
            //最近血糖测量时间
            recentTimeView.setVisibility(View.VISIBLE);
            recentTimeView.setText(glucoseItem.getDateTimes().split(" ")[1]);
        } else {
            //最近血糖测量时间
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            latestGlucoseView.setText("--");
        }
    }

    /**
     * Ends up showing the last entry in the list with a value above zero, because each positive
     * entry overwrites the views in turn. For values 55, 0 and 61 the display ends on 6.1. If no
     * entry is positive, the views keep what they showed before.
     */
    @Override
    public void onGlucoseList(List aGlucoseDataList) {
        super.onGlucoseList(aGlucoseDataList);
        //显示最后一条有效数据
        if (aGlucoseDataList != null && aGlucoseDataList.size() > 0) {
            for (int i = 0; i < aGlucoseDataList.size(); i++) {
                GlucoseData glucoseItem = (GlucoseData) aGlucoseDataList.get(i);
                int glucoseTenths = glucoseItem.getGlucose();
                LogUtils.log(TAG,"value = "+glucoseTenths+"time = "+glucoseItem.getDateTimes());
                if (glucoseTenths > 0) {
                    String suffix = AppUtils.formatTextWithSizeAndColor(" mmol/L", 10.67f, "#676E78");
                    // The value is stored in tenths, so 56 shows as 5.6 mmol/L.
                    latestGlucoseView.setText(AppUtils.fromHtml(glucoseTenths / 10f + suffix));
                    //最近血糖测量时间
                    recentTimeView.setVisibility(View.VISIBLE);
                    recentTimeView.setText(glucoseItem.getDateTimes().split(" ")[1]);
                }
            }

        } else {
            //最近血糖测量时间没有的话
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            latestGlucoseView.setText("--");
        }
    }

    @Override
    public void onOxygenDataEmpty() {
        super.onOxygenDataEmpty();
        LogUtils.log(TAG,"onResponseOxygenEmptyData");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Order matters: initDateRange sets the type, curDate and startDate that initPager needs,
        // and initPager's setCurrentItem starts the first page load.
        initDateRange();
        // Starts the presenter's general glucose load, separate from the per-page loads.
        presenter.loadGlucoseData();
        initPager();
        //为7时不显示说明布局
        Integer cachedNumber = AppConfig2.cachedNumber;
        // cachedNumber is checked for null before it is unboxed; any value other than 7, null
        // included, shows the layout.
        if (cachedNumber !=null && cachedNumber == 7){
            descLayout.setVisibility(View.GONE);
        }else {
            descLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_blood_sugar_day;
    }

    /**
     * The date button opens the picker on curDate, and the arrows move the pager by one page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_date) {
            LogUtils.log(TAG,"curDate = "+curDate);
            showDatePicker(curDate);
        } else if (id == IdRes.iv_pre) {
            // Previous and next move one page within the indexes of the list and keep position in
            // step with the pager. onPageSelected then loads the data for the new page.
            if (position > 0) {
                pager.setCurrentItem(--position);
            }
        } else if (id == IdRes.iv_next) {
            // The last index is dates.size() - 1, so next stops on the newest period.
            if (position < dates.size() - 1) {
                pager.setCurrentItem(++position);
            }
        }
    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData mBloodSugarData) {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData mBloodSugarData) {

    }

    @Override
    public void showHeartDetail(HealthHeartDetailData mBloodSugarData) {

    }

    @Override
    public void showStepDetail(HealthStepDetailData detailData) {
        LogUtils.d(TAG, "onResponseDayStepData" + detailData.toString());
    }

    /**
     * Result of a week, month or year load: it is stored on the current page and redrawn by the
     * adapter for type 1 or 2, while every other type uses yearAdapter.
     */
    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData mGlucoseDetailData) {
        LogUtils.d(TAG, "onResponseWeekOrMonthGlucoseData" + mGlucoseDetailData.toString());
        //存储了所有的数据
        if (dates != null && position <= dates.size() - 1) {
            GlucoseDay model = (GlucoseDay) dates.get(position);
            model.setGlucoseData(mGlucoseDetailData);
            model.setFlag(true);
            //通知数据刷新
            if (type == 1){
                weekAdapter.notifyDataSetChanged();
            }else if (type == 2){
                monthAdapter.notifyDataSetChanged();
            }else {
                yearAdapter.notifyDataSetChanged();
            }
        }
        int glucose = mGlucoseDetailData.getGlucose();
        int maxGlucose = mGlucoseDetailData.getMaxGlucose();
        int minGlucose = mGlucoseDetailData.getMinGlucose();
        // Unlike the day result, a period summary shows the range and the value but hides the time
        // view even when a value exists.
        if (glucose > 0) {
            String suffix = AppUtils.formatTextWithSizeAndColor(" mmol/L", 10.67f, "#676E78");
            String rangeText = minGlucose / 10f + "-" + maxGlucose / 10f + suffix;
            glucoseRangeView.setText(AppUtils.fromHtml(rangeText));
            float glucoseMmol = mGlucoseDetailData.getGlucose() / 10f;
            //最近测量
            latestGlucoseView.setText(AppUtils.fromHtml(glucoseMmol + suffix));
            //最近血糖测量时间没有的话
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
        } else {
            clearAvgValues();
            //最近血糖测量时间没有的话
            recentTimeView.setVisibility(View.GONE);
            recentTimeView.setText("");
            latestGlucoseView.setText("--");
        }
    }

    @Override
    public void showBloodDetail(HealthBloodDetailData detailData) {
        LogUtils.d(TAG, "onResponseDayBloodData" + detailData.toString());
    }

    /**
     * 跳转到指定的页
     */
    public void jumpToDate(int type, String date) {
        // Moves this fragment's pager to the page holding date, as the picker does, but does
        // nothing when type equals this fragment's own type. Week and month pages match inclusive
        // ranges and year pages match up to the next year's start; without a match the current
        // page stays.
        LogUtils.log(TAG,"type = "+type+" this type = "+this.type+" curDate = "+date);
        if (this.type == type){
            return;
        }
        if (dates != null && dates.size() > 0) {
            curDate = date;
            //寻找当前时间对应的页面，找不到时保持当前页
            int currentItem = pager.getCurrentItem();
            if (this.type == 0) {
                // Day pages match on the exact yyyy-MM-dd text.
                for (int i = 0; i < dates.size(); i++) {
                    GlucoseDay glucoseDay = (GlucoseDay) dates.get(i);
                    String curDate = glucoseDay.getDate();
                    if (curDate.equals(date)) {
                        currentItem = i;
                        break;
                    }
                }
            } else if (this.type == 1) {
                long curT = DateUtils.toTimestamp(date, "yyyy-MM-dd");
                for (int i = 0; i < dates.size(); i++) {
                    GlucoseDay startItem = (GlucoseDay) dates.get(i);
                    String startD = startItem.getDate();
                    String endD = DateUtils.addDays(6, startD);
                    long beginT = DateUtils.toTimestamp(startD, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endD, "yyyy-MM-dd");
                    LogUtils.log(TAG,"beginT = "+beginT+"endT = "+endT+"curT = "+curT);
                    if (curT >= beginT && curT <= endT) {
                        currentItem = i;
                        break;
                    }
                }
            } else if (this.type == 2) {
                long curT = DateUtils.toTimestamp(date, "yyyy-MM-dd");
                for (int i = 0; i < dates.size(); i++) {
                    GlucoseDay startItem = (GlucoseDay) dates.get(i);
                    String startD = startItem.getDate();
                    //获取该月的最后一天作为endDate
                    int lastDay = DateUtils.getDaysInMonth(startD);
                    String endD = DateUtils.addDays(lastDay - 1, startD);
                    long beginT = DateUtils.toTimestamp(startD, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endD, "yyyy-MM-dd");
                    if (curT >= beginT && curT <= endT) {
                        currentItem = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < dates.size(); i++) {
                    GlucoseDay startItem = (GlucoseDay) dates.get(i);
                    String startD = startItem.getDate();
                    // Years use the same range as the date picker.
                    String endD = DateUtils.addYears(1, startD);
                    long beginT = DateUtils.toTimestamp(startD, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endD, "yyyy-MM-dd");
                    long curT = DateUtils.toTimestamp(date, "yyyy-MM-dd");
                    if (curT >= beginT && curT < endT) {
                        currentItem = i;
                        break;
                    }
                }
            }
            // Moving to a different page triggers onPageSelected, which loads that page's data
            // and, for day pages, passes the date back to the activity.
            pager.setCurrentItem(currentItem);
        }
    }

}
