/*
 * Shows blood pressure readings in a ViewPager whose pages are days, weeks, months or years,
 * depending on the type argument. readArguments works out the focus date and period bounds, and
 * initPager builds an oldest-first list of BpDay entries ending at that period and attaches the
 * matching adapter. Selecting a page records currentPosition, updates the date label and asks the
 * presenter for that period. The presenter answers through showBloodDetail for days or
 * showBloodTrend for longer periods; both cache the result on the entry at currentPosition and
 * fill the summary text. The date label opens a calendar dialog, and both the dialog and
 * jumpToDate map a date onto the page whose range contains it.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.BpDayAdapter;
import com.cylalia.lib_core.adapter.BpMonthAdapter;
import com.cylalia.lib_core.adapter.BpWeekAdapter;
import com.cylalia.lib_core.adapter.BpYearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.blood.BpDay;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.BpDetailActivity;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import contract2.HealthDetailSyncView;
import contract2.HealthDetailView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class BpDayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements HealthDetailView {
    /**
     * Label passed to every LogUtils call in this class.
     */
    private final String tag = BpDayFragment.class.getSimpleName();
    /**
     * Parses curDate and formats period bounds in readArguments; the fixed English locale keeps
     * the output in the same yyyy-MM-dd digits used by the list entries.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private ImageView prevButton;
    private TextView dateText;
    private ImageView nextButton;
    private ViewPager viewPager;
    private TextView sbpValue;
    private TextView avgSbpValue;
    private TextView dbpValue;
    private TextView avgDbpValue;
    private TextView aboutBpDes;
    private TextView aboutBpDes1;
    private TextView aboutBpDes2;
    private TextView aboutBpDes3;
    /**
     * Only the adapter matching type is created in initPager; the other three stay null for the
     * life of the fragment.
     */
    private BpDayAdapter dayAdapter;
    private BpWeekAdapter weekAdapter;
    private BpMonthAdapter monthAdapter;
    private BpYearAdapter yearAdapter;
    /**
     * 0 for day, 1 for week, 2 for month, 3 for year, as shown by which adapter initPager builds
     * and which load call onPageSelected makes.
     */
    private int type;
    /**
     * First and last day of the selected period as yyyy-MM-dd; readArguments sets them for types 1
     * to 3, and onPageSelected overwrites them for each page.
     */
    private String rangeStart;
    private String rangeEnd;
    /**
     * Date in focus as yyyy-MM-dd: taken from the arguments, then from the start of the selected
     * page or from a date picked in the dialog.
     */
    private String curDate;
    /**
     * One BpDay per pager page, oldest first, so a page index equals a list index; each entry's
     * date is the first day of its period.
     */
    private List dayList;
    /**
     * Index of the page whose data was last requested; both response handlers write into dayList
     * at this index, so it must still name the page that issued the request.
     */
    private int currentPosition;
    /**
     * Created on the first tap of the date label and reused afterwards.
     */
    private CalendarDialog typePicker;

    /**
     * Puts date (expected as yyyy-MM-dd, since readArguments parses it with that pattern) and type
     * into the arguments that readArguments reads during initData.
     */
    public static BpDayFragment newInstance(String date, int type) {
        BpDayFragment fragment = new BpDayFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 跳转到某一天
     *
     * @param date
     * @param newType 周 月 年
     */
    public void jumpToDate(int newType, String date) {
        LogUtils.log(tag, "type = " + newType + " this type = " + type + " curDate = " + date);
        // Returns without moving the pager when newType equals this fragment's type; otherwise the
        // search below uses this fragment's own type, not newType.
        if (type == newType) {
            return;
        }
        // Skipped until initPager has filled dayList; curPosition starts as the current page, so a
        // date that matches no entry leaves the pager where it is.
        if (dayList != null && dayList.size() > 0) {
            curDate = date;
            int curPosition = viewPager.getCurrentItem();
            // Day pages match by exact string, so date must use the same zero-padded yyyy-MM-dd
            // form as the entries.
            if (type == 0) {
                for (int i = 0; i < dayList.size(); i++) {
                    BpDay day = (BpDay) dayList.get(i);
                    if ((day.getDate()).equals(date)) {
                        curPosition = i;
                        break;
                    }
                }
            } else if (type == 1) {
                for (int i = 0; i < dayList.size(); i++) {
                    BpDay day = (BpDay) dayList.get(i);
                    String beginDate = day.getDate();
                    // A week page covers its start date plus six days, both ends inclusive; at
                    // midnight the two bounds are 6 × 86,400,000 = 518,400,000 ms apart, apart
                    // from daylight-saving shifts.
                    String endDate = DateUtils.addDays(6, beginDate);
                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");
                    LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                    if (curT >= beginT && curT <= endT) {
                        curPosition = i;
                        break;
                    }
                }
            } else if (type == 2) {
                for (int i = 0; i < dayList.size(); i++) {
                    BpDay day = (BpDay) dayList.get(i);
                    String beginDate = day.getDate();
                    //获取某月最后一天
                    long last = DateUtils.getDaysInMonth(beginDate) - 1;
                    String endDate = DateUtils.addDays((int) last, beginDate);
                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");
                    if (curT >= beginT && curT <= endT) {
                        curPosition = i;
                        break;
                    }
                }
            } else {
                // Covers type 3 and any other value; the window is the page start plus 365 days,
                // and the scan breaks at the first, oldest, entry that contains the date.
                for (int i = 0; i < dayList.size(); i++) {
                    BpDay day = (BpDay) dayList.get(i);
                    String beginDate = day.getDate();
                    long last = 365;
                    String endDate = DateUtils.addDays((int) last, beginDate);
                    long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                    long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                    long curT = DateUtils.parseToMillis(date, "yyyy-MM-dd");
                    if (curT >= beginT && curT <= endT) {
                        curPosition = i;
                        break;
                    }
                }
            }

            // When the index differs from the current page, the pager's onPageSelected callback
            // updates the label and loads that period's data.
            viewPager.setCurrentItem(curPosition);
        }
    }

    @Override
    public void showStepDetail(HealthStepDetailData data) {
        // Step results are only logged; data must be non-null because toString is called on it.
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }

    @Override
    public void showStepTrend(HealthStepDetailData data) {
        LogUtils.d(tag, "onResponseDayStepData" + data.toString());
    }

    /**
     * Heart, glucose, oxygen and sleep callbacks are required by HealthDetailView, and this screen
     * takes no action on them.
     */
    @Override
    public void showHeartDetail(HealthHeartDetailData data) {

    }

    @Override
    public void showHeartTrend(HealthHeartDetailData data) {

    }

    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData data) {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData data) {

    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData data) {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData data) {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData data) {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData data) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData data) {
        // Receives the answer to loadBpWeek, loadBpMonth or loadBpYear.
        LogUtils.d(tag, "onResponseWeekOrMonthBloodData" + data.toString());
        // The bounds check keeps a stale index from throwing; the result is stored on the entry
        // and its flag set to true, and the adapter for the current type is then notified so the
        // pages rebind.
        if (dayList != null && currentPosition <= dayList.size() - 1) {
            BpDay bpDay = (BpDay) dayList.get(currentPosition);
            bpDay.setBloodData(data);
            bpDay.setFlag(true);
            // Type 3 and any value other than 1 or 2 go to the year adapter.
            if (type == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if (type == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();
            }
        }

        int avgsbp = data.getAvgSBP();
        int avgdbp = data.getAvgDBP();
        int maxsbp = data.getMaxSbp();
        int minsbp = data.getMinSbp();
        int maxdbp = data.getMaxDbp();
        int mindbp = data.getMinDbp();
        // A positive systolic average is taken as the sign that readings exist; ranges print as
        // max then min, so a max of 135 and a min of 118 show "135-118", and otherwise every field
        // shows dashes.
        if (avgsbp > 0) {

            sbpValue.setText(maxsbp + "-" + minsbp);
            dbpValue.setText(maxdbp + "-" + mindbp);
            avgSbpValue.setText(avgsbp + "");
            avgDbpValue.setText(avgdbp + "");

        } else {
            resetValues();
        }
    }

    @Override
    public void showBloodDetail(HealthBloodDetailData data) {
        // Receives the answer to loadBpDay and follows the same steps as showBloodTrend, but
        // always notifies the day adapter.
        LogUtils.d(tag, "onResponseDayBloodData" + data.toString());

        if (dayList != null && currentPosition <= dayList.size() - 1) {
            BpDay bpDay = (BpDay) dayList.get(currentPosition);
            bpDay.setBloodData(data);
            bpDay.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }

        int avgsbp = data.getAvgSBP();
        int avgdbp = data.getAvgDBP();
        int maxsbp = data.getMaxSbp();
        int minsbp = data.getMinSbp();
        int maxdbp = data.getMaxDbp();
        int mindbp = data.getMinDbp();
        if (avgsbp > 0) {
            sbpValue.setText(maxsbp + "-" + minsbp);
            dbpValue.setText(maxdbp + "-" + mindbp);
            avgSbpValue.setText(avgsbp + "");
            avgDbpValue.setText(avgdbp + "");
        } else {
            resetValues();
        }
    }


    @Override
    protected int getLayoutId() {
        // Layout that must contain every view id looked up in initViews.
        return LayoutRes.fragment_bp_day;
    }

    private void initStubA() {

    }

    private void initStubB() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views come from rootView, so the base class must have inflated getLayoutId before this
        // runs.
        prevButton = rootView.findViewById(IdRes.iv_pre);
        dateText = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);
        viewPager = rootView.findViewById(IdRes.vp_day);
        sbpValue = rootView.findViewById(IdRes.tv_sbp_value);
        avgSbpValue = rootView.findViewById(IdRes.tv_avg_sbp_value);
        dbpValue = rootView.findViewById(IdRes.tv_dbp_value);
        avgDbpValue = rootView.findViewById(IdRes.tv_avg_dbp_value);
        aboutBpDes = rootView.findViewById(IdRes.tv_about_bp_des);
        aboutBpDes1 = rootView.findViewById(IdRes.tv_about_bp_des1);
        aboutBpDes2 = rootView.findViewById(IdRes.tv_about_bp_des2);
        aboutBpDes3 = rootView.findViewById(IdRes.tv_about_bp_des3);

        // The date label and both arrows route to this fragment's onClick, which tells them apart
        // by view id.
        dateText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(tag, "onPageSelected" + position + "size  = " + dayList.size());
                currentPosition = position;
                if (dayList == null || currentPosition > dayList.size() - 1) {
                    return;
                }
                // Day page: the label uses app_date_format, one day of data is requested, and the
                // host activity is told which day is shown; the host must be a BpDetailActivity
                // for the cast to succeed.
                if (type == 0) {
                    BpDay data = (BpDay) dayList.get(position);
                    curDate = data.getDate();
                    dateText.setText(DateUtils.formatDateString(curDate, getString(StringRes.app_date_format)));

                    ((HealthDetailSyncView) presenter).loadBpDay(curDate, 1000);
                    ((BpDetailActivity) getActivity()).refreshData(0, curDate);

                } else if (type == 1) {
                    // Week page: the range is the start plus six days, and the label shows both
                    // ends formatted with app_date_format3, joined by a dash.
                    BpDay data = (BpDay) dayList.get(position);
                    curDate = data.getDate();
                    rangeStart = data.getDate();
                    rangeEnd = DateUtils.addDays(6, rangeStart);
                    long startTime = DateUtils.parseToMillis(rangeStart, "yyyy-MM-dd");
                    long endTime = DateUtils.parseToMillis(rangeEnd, "yyyy-MM-dd");//毫秒数

                    dateText.setText(DateUtils.formatMillis(startTime + "", context.getString(StringRes.app_date_format3))
                            + "-" + DateUtils.formatMillis(endTime + "", context.getString(StringRes.app_date_format3)));

                    ((HealthDetailSyncView) presenter).loadBpWeek(rangeStart, rangeEnd, 1000);
                } else if (type == 2) {
                    // Month page: the end is the start plus the month length minus one, and the
                    // label shows only the start in app_date_format2.
                    BpDay data = (BpDay) dayList.get(position);
                    curDate = data.getDate();
                    rangeStart = data.getDate();
                    long last = DateUtils.getDaysInMonth(rangeStart);
                    rangeEnd = DateUtils.addDays((int) last - 1, rangeStart);
                    long startTime = DateUtils.parseToMillis(rangeStart, "yyyy-MM-dd");

                    dateText.setText(DateUtils.formatMillis(startTime + "", context.getString(StringRes.app_date_format2)));

                    ((HealthDetailSyncView) presenter).loadBpMonth(rangeStart, rangeEnd, 1000);

                } else if (type == 3) {
                    // Year page: the end comes from getYearEndDate, and the label shows the start
                    // date's year.
                    BpDay data = (BpDay) dayList.get(position);
                    curDate = data.getDate();
                    rangeStart = data.getDate();
                    rangeEnd = DateUtils.getYearEndDate(rangeStart);
                    long startTime = DateUtils.parseToMillis(rangeStart, "yyyy-MM-dd");

                    dateText.setText(DateUtils.formatYear(startTime + ""));

                    ((HealthDetailSyncView) presenter).loadBpYear(rangeStart, rangeEnd, 1000);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initStubA();
        initStubB();
    }

    @Override
    protected void initData() {
        // readArguments must run before initPager, which depends on type, curDate and rangeStart.
        readArguments();
        initPager();
        // Blood pressure thresholds are filled into the string templates as format arguments;
        // aboutBpDes3 is not given text here.
        aboutBpDes.setText(getString(StringRes.app_about_bp_des, "90-139mmhg", "60-89mmhg"));
        aboutBpDes1.setText(getString(StringRes.app_about_bp_des1, "≥140mmHg", "≥90mmHg"));
        aboutBpDes2.setText(getString(StringRes.app_about_bp_des2, "≤90mmHg", "≤60mmHg", "＜140mmHg"));
    }

    /**
     * Builds the list oldest first so that its last index is the period of the focus date: 1000
     * day pages ending today, 1000 week pages, 36 month pages or 11 year pages, which open at
     * index 999, 999, 35 or 10.
     */
    private void initPager() {
        dayList = new ArrayList<>();
        LogUtils.log(tag, "init pager " + type);
        if (type == 0) {
            // For day pages, a curDate found at offset i days before today opens at 999 - i; a
            // curDate three days back gives i = 3 and position 996, and a date outside the 1000
            // days keeps 999.
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                BpDay data = new BpDay();
                String temp = DateUtils.getDateOffsetFromToday(-i, "yyyy-MM-dd");
                data.setDate(temp);
                if (curDate != null && curDate.equals(temp)) {
                    currentPosition = (999 - i);
                }
                dayList.add(data);
            }
            dayAdapter = new BpDayAdapter(context, dayList);
            viewPager.setAdapter(dayAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 1) {
            currentPosition = 999;
            for (int i = 999; i >= 0; i--) {
                BpDay data = new BpDay();
                // Each week start is rangeStart moved back i × 7 days; i = 2 gives the week two
                // weeks before the focus week.
                String temp = DateUtils.addDays(-i * 7, rangeStart);
                data.setDate(temp);
                dayList.add(data);
            }
            weekAdapter = new BpWeekAdapter(context, dayList);
            // Week, month and year adapters report a selected start date back to the host activity
            // with the matching type code, 1, 2 or 3.
            weekAdapter.setListener(new BpWeekAdapter.OnWeekSelectListener() {
                @Override
                public void onWeekSelected(String startDate) {
                    ((BpDetailActivity) getActivity()).refreshData(1, startDate);
                }
            });
            viewPager.setAdapter(weekAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 2) {
            currentPosition = 35;
            for (int i = 35; i >= 0; i--) {
                BpDay data = new BpDay();
                String temp = DateUtils.addMonths(-i, rangeStart);
                data.setDate(temp);
                dayList.add(data);
            }
            monthAdapter = new BpMonthAdapter(context, dayList);
            monthAdapter.setListener(new BpMonthAdapter.OnDaySelectListener() {
                @Override
                public void onDaySelected(String date) {
                    ((BpDetailActivity) getActivity()).refreshData(2, date);
                }
            });
            viewPager.setAdapter(monthAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if (type == 3) {
            // Year entries are rangeStart moved back i years, so the first entry is ten years
            // before the focus year.
            currentPosition = 10;
            for (int i = 10; i >= 0; i--) {
                BpDay data = new BpDay();
                String temp = DateUtils.addYears(-i, rangeStart);
                data.setDate(temp);
                dayList.add(data);
            }
            yearAdapter = new BpYearAdapter(context, dayList);
            yearAdapter.setListener(new BpYearAdapter.OnYearSelectListener() {
                @Override
                public void onYearSelected(String date) {
                    ((BpDetailActivity) getActivity()).refreshData(3, date);
                }
            });
            viewPager.setAdapter(yearAdapter);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    private void readArguments() {
        // Without arguments the fragment falls back to today's date and day mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            curDate = bundle.getString("date");
            type = bundle.getInt("type", 0);
        } else {
            curDate = DateUtils.formatDate(new Date());
            type = 0;
        }

        LogUtils.log(tag, "curDate = " + curDate);
        //将日期按照 type 条件给定rangeStart
        if (type == 1) {
            //根据某个日期 拿到当前周的星期一和星期日(周范围)
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(curDate);
                // A null parse result throws NullPointerException here, which the ParseException
                // handler does not catch.
                Objects.requireNonNull(date);
                calendar.setTime(date);
                rangeStart = dateFormat.format(DateUtils.getFirstDayOfWeek(calendar.getTime()));
                rangeEnd = dateFormat.format(DateUtils.getLastDayOfWeek(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            //根据某个日期 拿到当前月的第一天和最后一天
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(curDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                rangeStart = dateFormat.format(DateUtils.getFirstDayOfMonth(calendar.getTime()));
                rangeEnd = dateFormat.format(DateUtils.getLastDayOfMonth(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            //根据某个日期 拿到当前年的第一天和最后一天
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(curDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                rangeStart = dateFormat.format(DateUtils.getFirstDayOfYear(calendar.getTime()));
                rangeEnd = dateFormat.format(DateUtils.getLastDayOfYear(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 显示日期选择器
     *
     * @param initDate 初始日期
     */
    private void showTypePicker(String initDate) {
        // The dialog is built only once, with the first initDate; later calls pass the newer date
        // through bind before showing it.
        if (typePicker == null) {
            typePicker = new CalendarDialog(getActivity(), initDate).build();
            typePicker.setChooseListener(new CalendarDialog.ChooseListener() {
                @Override
                public void onDateChosen(String date) {
                    // curDate takes the chosen date even when no page contains it, so the label
                    // and the next dialog can differ from the page shown.
                    curDate = date;

                    if (dayList != null && dayList.size() > 0) {
                        int curPosition = viewPager.getCurrentItem();
                        // Uses the same range matching as jumpToDate, except that year matching
                        // runs only for type 3, so any other value keeps the current page.
                        if (type == 0) {
                            for (int i = 0; i < dayList.size(); i++) {
                                BpDay day = (BpDay) dayList.get(i);
                                if ((day.getDate()).equals(curDate)) {
                                    curPosition = i;
                                    break;
                                }
                            }
                        } else if (type == 1) {
                            for (int i = 0; i < dayList.size(); i++) {
                                BpDay day = (BpDay) dayList.get(i);
                                String beginDate = day.getDate();
                                String endDate = DateUtils.addDays(6, beginDate);
                                long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                                long curT = DateUtils.parseToMillis(curDate, "yyyy-MM-dd");
                                LogUtils.log(tag, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                                if (curT >= beginT && curT <= endT) {
                                    curPosition = i;
                                    break;
                                }
                            }
                        } else if (type == 2) {
                            for (int i = 0; i < dayList.size(); i++) {
                                BpDay day = (BpDay) dayList.get(i);
                                String beginDate = day.getDate();
                                //获取某月最后一天
                                long last = DateUtils.getDaysInMonth(beginDate) - 1;
                                String endDate = DateUtils.addDays((int) last, beginDate);
                                long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                                long curT = DateUtils.parseToMillis(curDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    curPosition = i;
                                    break;
                                }
                            }
                        } else if (type == 3) {
                            for (int i = 0; i < dayList.size(); i++) {
                                BpDay day = (BpDay) dayList.get(i);
                                String beginDate = day.getDate();
                                long last = 365;
                                String endDate = DateUtils.addDays((int) last, beginDate);
                                long beginT = DateUtils.parseToMillis(beginDate, "yyyy-MM-dd");
                                long endT = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
                                long curT = DateUtils.parseToMillis(curDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    curPosition = i;
                                    break;
                                }
                            }
                        }

                        // Moving to a different index fires onPageSelected, which loads the chosen
                        // period's data.
                        viewPager.setCurrentItem(curPosition);
                    }
                }
            });
        }
        typePicker.bind(initDate, "type_blood");
        typePicker.show();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the branches below then react by view id.
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.tv_date) {
            LogUtils.log(tag, "curDate = " + curDate);
            showTypePicker(curDate);
        } else if (id == IdRes.iv_pre) {
            // Arrows change currentPosition before moving the pager and stay within 0 and
            // dayList.size() - 1; on the last of 1000 day pages, next does nothing.
            if (currentPosition > 0) {
                viewPager.setCurrentItem(--currentPosition);
            }
        } else if (id == IdRes.iv_next) {
            if (dayList != null && currentPosition < dayList.size() - 1) {
                viewPager.setCurrentItem(++currentPosition);
            }
        }
    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        return new BloodSugarPresenter(this);
    }

    private void resetValues() {
        // Shown when a response carries no positive systolic average.
        sbpValue.setText("--");
        dbpValue.setText("--");
        avgSbpValue.setText("--");
        avgDbpValue.setText("--");
    }
}
