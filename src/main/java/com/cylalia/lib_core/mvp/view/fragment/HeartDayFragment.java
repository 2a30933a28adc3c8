/*
 * Shows heart-rate data in pages of one day, week, month or year, the kind fixed by the "type"
 * argument. initData reads the arguments, the user's gender and age, then builds the list of pages
 * with the oldest first and the current period last, and installs the adapter for that type.
 * Selecting a page updates the date label and asks the presenter to load that period.
 * showHeartTrend and showHeartDetail attach the result to the current page and sort the resting
 * rate into one of five bands. The calendar dialog, the previous and next buttons and refreshData
 * all move the pager to the page that holds a given date, sharing days, currentPosition,
 * currentDate, startDate and endDate.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.HeartDayAdapter;
import com.cylalia.lib_core.adapter.HeartMonthAdapter;
import com.cylalia.lib_core.adapter.HeartWeekAdapter;
import com.cylalia.lib_core.adapter.HeartYearAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.heart.HeartDay;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.mvp.presenter.BloodSugarPresenter;
import com.cylalia.lib_core.mvp.view.activity.HeartDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.ReminderSetting2Activity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CalendarDialog;

import app.account.BluetoothStateHolder;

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

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;


/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HeartDayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HeartDayFragment extends BaseBluetoothDataFragment<HealthDetailSyncView> implements  HealthDetailView {
    /**
     * Log tag for every message written by this fragment.
     */
    private final String TAG = HeartDayFragment.class.getSimpleName();
    //入参
    private String currentDate;
    /**
     * Fixed once parseArguments runs. It decides which adapter is built, which presenter load runs
     * on page selection and how a date is matched to a page.
     */
    private int type; //0 day 1 week 2 month 3 year
    /**
     * Whole years from the birth year to the current year, floored at 0. updateRestRate and
     * resetRestRate use it to pick one of six age rows.
     */
    private int age;
    //控制
    private List days;
    /**
     * Index of the page on screen. onPageSelected and the prev/next buttons keep it in step with
     * the ViewPager, and the show callbacks use it to pick the page that receives data.
     */
    private int currentPosition;
    /**
     * Used only to parse currentDate and format period bounds in parseArguments. Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * First day of the shown period for week, month and year pages. parseArguments sets it,
     * initPager uses it as the anchor for the page list, and onPageSelected resets it to the
     * selected page's date.
     */
    private String startDate;
    /**
     * Last day of the shown period. It is recomputed on each page selection and passed with
     * startDate to the presenter's load calls.
     */
    private String endDate;
    /**
     * Built lazily on the first showCalendar call and reused after that, so its choose listener is
     * attached only once.
     */
    private CalendarDialog calendarDialog;
    //UI
    private HeartDayAdapter dayAdapter;
    private HeartWeekAdapter weekAdapter;
    private HeartMonthAdapter monthAdapter;
    private HeartYearAdapter yearAdapter;
    /**
     * Tapping it goes through onClick's device checks before it opens the reminder settings
     * screen.
     */
    private RelativeLayout goalLayout;
    /**
     * Shows whether the HEART_SWITCH preference is set. It is refreshed in onResume.
     */
    private TextView progressText;
    /**
     * Shows the resting rate from the last response, or "--" when that rate is not positive.
     */
    private TextView walkGoalValue;
    /**
     * updateRestRate shows exactly one of the five state layouts, matching band 1 to 5, and
     * resetRestRate hides them all.
     */
    private RelativeLayout state1Layout;
    private RelativeLayout state2Layout;
    private RelativeLayout state3Layout;
    private RelativeLayout state4Layout;
    private RelativeLayout state5Layout;
    /**
     * The six age buttons are split over two RadioGroups of three. bindAgeGroup1 and bindAgeGroup2
     * keep at most one of the six checked.
     */
    private RadioGroup ageGroup;
    private RadioButton age1Button;
    private RadioButton age2Button;
    private RadioButton age3Button;
    private RadioGroup ageGroup2;
    private RadioButton age4Button;
    private RadioButton age5Button;
    private RadioButton age6Button;

    /**
     * ref1-ref5 and ref6-ref10 each hold five range labels, from the lowest band to the highest.
     * setReferenceRanges fills them for the chosen age row.
     */
    private TextView ref1Text;
    private TextView ref2Text;
    private TextView ref3Text;
    private TextView ref4Text;
    private TextView ref5Text;

    private TextView ref6Text;
    private TextView ref7Text;
    private TextView ref8Text;
    private TextView ref9Text;
    private TextView ref10Text;
    /**
     * Sentence built from the gender string and the band string in updateRestRate.
     */
    private TextView rateDesc;

    /**
     * Period label. Tapping it opens the calendar dialog.
     */
    private TextView dateText;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Pages over the days list. Its OnPageChangeListener drives every data load.
     */
    private ViewPager viewPager;

    //other
    private int gender;


    /**
     * Without arguments it falls back to today and the day type. For week, month and year it also
     * derives startDate and endDate as the bounds of the period that contains currentDate.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            currentDate = bundle.getString("date");
            type = bundle.getInt("type", 0);
        } else {
            currentDate = DateUtils.formatDate(new Date());
            type = 0;
        }

        // The three branches differ only in which DateUtils pair computes the bounds. For a date
        // in the middle of a month, type 2 gives that month's first and last day.
        if(type == 1) { //week
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(currentDate);
                // Makes sure a null never reaches Calendar.setTime.
                Objects.requireNonNull(date);
                calendar.setTime(date);
                startDate = dateFormat.format(DateUtils.getFirstDayOfWeek(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getLastDayOfWeek(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if(type == 2) { //month
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(currentDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                startDate = dateFormat.format(DateUtils.getFirstDayOfMonth(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getLastDayOfMonth(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if(type == 3) { //year
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = dateFormat.parse(currentDate);
                Objects.requireNonNull(date);
                calendar.setTime(date);
                startDate = dateFormat.format(DateUtils.getFirstDayOfYear(calendar.getTime()));
                endDate = dateFormat.format(DateUtils.getLastDayOfYear(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the page list for the type, oldest first, with the last index holding the anchor
     * period. The lists hold 1000 day pages, 1000 week pages, 36 month pages or 11 year pages. It
     * sets the adapter, then the current item, so the position is valid for the new adapter.
     */
    private void initPager() {
        days = new ArrayList<>();
        LogUtils.log(TAG, "init pager " + type);
        if(type == 0) {
            // Day pages run from 999 days ago to today. Page index 999 - i holds today minus i
            // days, so index 999 is today.
            currentPosition = 999;
            for(int i = 999; i >= 0; i --) {
                HeartDay day = new HeartDay();
                String date = DateUtils.getDateFromToday(-i, "yyyy-MM-dd");
                day.setDate(date);
                // Moves the start position to the page whose date equals currentDate. For example,
                // a date 3 days ago matches at i = 3, which gives position 996. A date outside the
                // window or a null date leaves the pager on today.
                if(currentDate != null && currentDate.equals(date)) {
                    currentPosition = (999 - i);
                }
                days.add(day);
            }
            dayAdapter = new HeartDayAdapter(context, days);
            viewPager.setAdapter(dayAdapter);
            viewPager.setCurrentItem(currentPosition);


        } else if(type == 1) {
            // Week pages step back 7 days at a time from startDate. Page 999 is the week that
            // contains currentDate, and page 998 starts 7 days earlier.
            currentPosition = 999;
            for(int i = 999; i >= 0; i --) {
                HeartDay day = new HeartDay();
                String date = DateUtils.addDays(-i * 7, startDate);
                day.setDate(date);
                days.add(day);
            }
            weekAdapter = new HeartWeekAdapter(context, days);
            // A week picked inside the adapter is forwarded to the host activity with type 1. The
            // cast throws ClassCastException if the host is not a HeartDetailActivity.
            weekAdapter.setListener(new HeartWeekAdapter.OnWeekSelectListener() {
                @Override
                public void onDateSelected(String weekSelected) {
                    ((HeartDetailActivity)getActivity()).refreshData(1, weekSelected);
                }
            });
            viewPager.setAdapter(weekAdapter);
            viewPager.setCurrentItem(currentPosition);

        } else if(type == 2) {
            // Month pages step back one month at a time from the month that contains currentDate.
            // Page 35 is that month and page 0 is 35 months earlier.
            currentPosition = 35;
            for(int i = 35; i >= 0; i --) {
                HeartDay day = new HeartDay();
                String date = DateUtils.addMonths(-i, startDate);
                day.setDate(date);
                days.add(day);
            }
            monthAdapter = new HeartMonthAdapter(context, days);
            monthAdapter.setListener(new HeartMonthAdapter.OnMonthSelectListener() {
                @Override
                public void onDateSelected(String monthSelected) {
                    ((HeartDetailActivity)getActivity()).refreshData(2, monthSelected);
                }
            });
            viewPager.setAdapter(monthAdapter);
            viewPager.setCurrentItem(currentPosition);
        } else if(type == 3) {
            // Year pages step back one year at a time. Page 10 is the year that contains
            // currentDate and page 0 is ten years earlier.
            currentPosition = 10;
            for(int i = 10; i >= 0; i --) {
                HeartDay day = new HeartDay();
                String date = DateUtils.addYears(-i, startDate);
                day.setDate(date);
                days.add(day);
            }
            yearAdapter = new HeartYearAdapter(context, days);
            yearAdapter.setListener(new HeartYearAdapter.OnYearSelectListener() {
                @Override
                public void onDateSelected(String yearSelected) {
                    ((HeartDetailActivity)getActivity()).refreshData(3, yearSelected);
                }
            });
            viewPager.setAdapter(yearAdapter);
            viewPager.setCurrentItem(currentPosition);
        }

    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param currentDate
     * @param type 0 day 1 week 2 month 3 year
     * @return A new instance of fragment HeartDayFragment.
     */
    public static HeartDayFragment newInstance(String currentDate, int type) {
        // The date and type are stored in the arguments bundle, which parseArguments reads back
        // under the keys "date" and "type".
        HeartDayFragment fragment = new HeartDayFragment();
        Bundle args = new Bundle();
        args.putString("date", currentDate);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * A change in the first age group clears the second group's buttons while the second group's
     * listener is detached. Otherwise the clearing would fire that listener, which would clear
     * this group in turn. The second listener is then reattached and ranges 1-3 are shown. An id
     * outside rb_age1..rb_age3 changes no ranges.
     */
    private void bindAgeGroup1() {
        ageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a button from code, as updateRestRate and resetRestRate do, also
                // reaches this handler.
                ageGroup2.setOnCheckedChangeListener(null);
                age4Button.setChecked(false);
                age5Button.setChecked(false);
                age6Button.setChecked(false);
                bindAgeGroup2();

                if(checkedId == IdRes.rb_age1) {
                    setReferenceRanges(1);
                } else if(checkedId == IdRes.rb_age2) {
                    setReferenceRanges(2);
                } else if(checkedId == IdRes.rb_age3) {
                    setReferenceRanges(3);
                }
            }
        });
    }

    /**
     * Mirror of bindAgeGroup1 for buttons 4-6. The first group is detached while it is cleared,
     * then rebound, so the two handlers never re-enter each other.
     */
    private void bindAgeGroup2() {
        ageGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ageGroup.setOnCheckedChangeListener(null);
                age1Button.setChecked(false);
                age2Button.setChecked(false);
                age3Button.setChecked(false);
                bindAgeGroup1();

                if(checkedId == IdRes.rb_age4) {
                    setReferenceRanges(4);
                } else if(checkedId == IdRes.rb_age5) {
                    setReferenceRanges(5);
                } else if(checkedId == IdRes.rb_age6) {
                    setReferenceRanges(6);
                }
            }
        });
    }

    /**
     * The parameter here is the age row, 1 to 6, and it hides the fragment's period type field.
     * Each row writes ten fixed labels, and any other value leaves the texts as they are. In row 6
     * both columns carry the same labels.
     */
    private void setReferenceRanges(int type) {
        switch (type) {
            case 1:
                ref1Text.setText(": <54");
                ref2Text.setText(": 54-65");
                ref3Text.setText(": 66-78");
                ref4Text.setText(": 79-99");
                ref5Text.setText(": >99");
                ref6Text.setText(": <49");
                ref7Text.setText(": 49-61");
                ref8Text.setText(": 62-73");
                ref9Text.setText(": 74-99");
                ref10Text.setText(": >99");
                break;
            case 2:
                ref1Text.setText(": <49");
                ref2Text.setText(": 49-61");
                ref3Text.setText(": 62-74");
                ref4Text.setText(": 75-99");
                ref5Text.setText(": >99");
                ref6Text.setText(": <54");
                ref7Text.setText(": 54-64");
                ref8Text.setText(": 65-76");
                ref9Text.setText(": 77-99");
                ref10Text.setText(": >99");
                break;

            case 3:
                ref1Text.setText(": <50");
                ref2Text.setText(": 50-62");
                ref3Text.setText(": 63-75");
                ref4Text.setText(": 76-99");
                ref5Text.setText(": >99");
                ref6Text.setText(": <54");
                ref7Text.setText(": 54-64");
                ref8Text.setText(": 65-78");
                ref9Text.setText(": 79-99");
                ref10Text.setText(": >99");
                break;

            case 4:
                ref1Text.setText(": <50");
                ref2Text.setText(": 50-63");
                ref3Text.setText(": 64-76");
                ref4Text.setText(": 77-99");
                ref5Text.setText(": >99");
                ref6Text.setText(": <54");
                ref7Text.setText(": 54-63");
                ref8Text.setText(": 64-77");
                ref9Text.setText(": 78-99");
                ref10Text.setText(": >99");
                break;

            case 5:
                ref1Text.setText(": <51");
                ref2Text.setText(": 51-61");
                ref3Text.setText(": 62-75");
                ref4Text.setText(": 76-99");
                ref5Text.setText(": >99");
                ref6Text.setText(": <54");
                ref7Text.setText(": 54-64");
                ref8Text.setText(": 65-77");
                ref9Text.setText(": 78-99");
                ref10Text.setText(": >99");
                break;

            case 6:
                ref1Text.setText(": <50");
                ref2Text.setText(": 50-61");
                ref3Text.setText(": 62-73");
                ref4Text.setText(": 74-99");
                ref5Text.setText(": >99");
                ref6Text.setText(": <50");
                ref7Text.setText(": 50-61");
                ref8Text.setText(": 62-73");
                ref9Text.setText(": 74-99");
                ref10Text.setText(": >99");
                break;

            default:
                break;
        }
    }

    /**
     * Picks an age row from gender and age, and a band of 1 to 5 from rate. The rows are under 25,
     * 25-34, 35-44, 45-54, 55-64 and 65 or over. Each row has four rising cutoffs, and the last is
     * always 99. For example, gender 1, age 40 and rate 70 give row 3, and 70 is at least 62 but
     * below 75, so band 3: state3Layout shows, age3Button is checked and row 3 ranges are set.
     */
    private void updateRestRate(int rate) {
        String genderString = "";
        String referenceString = "";
        int referenceType = 1;
        int ageType = 1;
        // Only a gender of 1 takes the male strings and cutoffs. Any other value, 0 included,
        // takes the female branch.
        if(gender == 1) {
           genderString = context.getString(StringRes.app_male);
            if(age >= 25) {
                if(age < 35) {
                    if(rate < 49) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 61) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 74) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 2;
                } else if(age < 45) {
                    if(rate < 50) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 62) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 75) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 3;
                } else if(age < 55) {
                    if(rate < 50) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 63) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 76) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 4;
                } else if(age < 65) {
                    if(rate < 51) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 61) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 75) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 5;
                } else {
                    if(rate < 50) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 61) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 73) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 6;
                }
            } else {
                // Under 25 the row is 1. Age 0, which initData gives for a birth year in the
                // current year or later, lands here too.
                if(rate < 54) {
                    referenceString = context.getString(StringRes.app_reference_type1);
                    referenceType = 1;
                } else if(rate < 65) {
                    referenceString = context.getString(StringRes.app_reference_type2);
                    referenceType = 2;
                } else if(rate < 78) {
                    referenceString = context.getString(StringRes.app_reference_type3);
                    referenceType = 3;
                } else if(rate < 99) {
                    referenceString = context.getString(StringRes.app_reference_type4);
                    referenceType = 4;
                } else {
                    referenceString = context.getString(StringRes.app_reference_type5);
                    referenceType = 5;
                }
                ageType = 1;
            }
        } else {
            genderString = context.getString(StringRes.app_female);
            if(age >= 25) {
                if(age < 35) {
                    if(rate < 54) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 64) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 76) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 2;
                } else if(age < 45) {
                    if(rate < 54) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 64) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 78) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 3;
                } else if(age < 55) {
                    if(rate < 54) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 64) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 78) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 4;
                } else if(age < 65) {
                    if(rate < 54) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 63) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 77) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 5;
                } else {
                    if(rate < 50) {
                        referenceString = context.getString(StringRes.app_reference_type1);
                        referenceType = 1;
                    } else if(rate < 61) {
                        referenceString = context.getString(StringRes.app_reference_type2);
                        referenceType = 2;
                    } else if(rate < 73) {
                        referenceString = context.getString(StringRes.app_reference_type3);
                        referenceType = 3;
                    } else if(rate < 99) {
                        referenceString = context.getString(StringRes.app_reference_type4);
                        referenceType = 4;
                    } else {
                        referenceString = context.getString(StringRes.app_reference_type5);
                        referenceType = 5;
                    }
                    ageType = 6;
                }
            } else {
                // The female under-25 cutoffs. Rate 60 is below 61, so it gives band 2.
                if(rate < 49) {
                    referenceString = context.getString(StringRes.app_reference_type1);
                    referenceType = 1;
                } else if(rate < 61) {
                    referenceString = context.getString(StringRes.app_reference_type2);
                    referenceType = 2;
                } else if(rate < 73) {
                    referenceString = context.getString(StringRes.app_reference_type3);
                    referenceType = 3;
                } else if(rate < 99) {
                    referenceString = context.getString(StringRes.app_reference_type4);
                    referenceType = 4;
                } else {
                    referenceString = context.getString(StringRes.app_reference_type5);
                    referenceType = 5;
                }
                ageType = 1;
            }
        }
        // The format resource takes the gender string first and the band string second.
        rateDesc.setText(context.getString(StringRes.app_rest_rate_des, genderString, referenceString));


        // Every branch above sets referenceType to 1..5, so exactly one state layout ends up
        // visible.
        switch (referenceType) {
            case 1:
                state1Layout.setVisibility(View.VISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.INVISIBLE);
                state4Layout.setVisibility(View.INVISIBLE);
                state5Layout.setVisibility(View.INVISIBLE);
                break;

            case 2:
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.VISIBLE);
                state3Layout.setVisibility(View.INVISIBLE);
                state4Layout.setVisibility(View.INVISIBLE);
                state5Layout.setVisibility(View.INVISIBLE);
                break;

            case 3:
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.VISIBLE);
                state4Layout.setVisibility(View.INVISIBLE);
                state5Layout.setVisibility(View.INVISIBLE);
                break;

            case 4:
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.INVISIBLE);
                state4Layout.setVisibility(View.VISIBLE);
                state5Layout.setVisibility(View.INVISIBLE);
                break;

            case 5:
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.INVISIBLE);
                state4Layout.setVisibility(View.INVISIBLE);
                state5Layout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // setChecked fires the group handler only when the button was not already checked. The
        // explicit setReferenceRanges call makes sure the texts match the row in both cases.
        switch (ageType) {
            case 1:
                age1Button.setChecked(true);
                setReferenceRanges(1);
                break;
            case 2:
                age2Button.setChecked(true);
                setReferenceRanges(2);
                break;

            case 3:
                age3Button.setChecked(true);
                setReferenceRanges(3);
                break;

            case 4:
                age4Button.setChecked(true);
                setReferenceRanges(4);
                break;

            case 5:
                age5Button.setChecked(true);
                setReferenceRanges(5);
                break;

            case 6:
                age6Button.setChecked(true);
                setReferenceRanges(6);
                break;

            default:
                break;
        }

    }


    /**
     * The first call builds the dialog with currentSelected and attaches the choose listener.
     * Every call then rebinds the dialog to the present selection with the "type_heart" tag before
     * it shows. The listener sets currentDate and moves the pager to the page whose period
     * contains the chosen date.
     */
    private void showCalendar(String currentSelected) {
        if(calendarDialog == null) {
            calendarDialog = new CalendarDialog(getActivity(), currentSelected).build();
            calendarDialog.setChooseListener(new CalendarDialog.ChooseListener(){
                @Override
                public void onDateChosen(String date) {
                    currentDate = date;

                    // With no pages built yet, the choice only updates currentDate.
                    if (days != null && days.size() > 0) {
                        // Starts at the current item, so a date that matches no page leaves the
                        // pager where it is.
                        int cur = viewPager.getCurrentItem();
                        if (type == 0) {

                            // Day pages match only by an exact "yyyy-MM-dd" string.
                            for (int i = 0; i < days.size(); i++) {
                                HeartDay h = (HeartDay) days.get(i);
                                String currDate = h.getDate();
                                if (currDate.equals(currentDate)) {
                                    cur = i;
                                    break;
                                }
                            }
                        } else if (type == 1) {
                            // A week page covers its start date through start + 6 days, both ends
                            // inclusive. All timestamps come from the same pattern, so they
                            // compare at the same time of day.
                            long curT = DateUtils.toTimestamp(currentDate, "yyyy-MM-dd");
                            for (int i = 0; i < days.size(); i++) {
                                HeartDay h = (HeartDay) days.get(i);
                                String currDate = h.getDate();
                                // This local endDate hides the field, so the search leaves the
                                // field untouched.
                                String endDate = DateUtils.addDays(6, currDate);
                                long beginT = DateUtils.toTimestamp(currDate, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                                LogUtils.log(TAG, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                                if (curT >= beginT && curT <= endT) {
                                    cur = i;
                                    break;
                                }
                            }
                        } else if (type == 2) {
                            long curT = DateUtils.toTimestamp(currentDate, "yyyy-MM-dd");
                            for (int i = 0; i < days.size(); i++) {
                                HeartDay h = (HeartDay) days.get(i);
                                String currDate = h.getDate();
                                // A month page covers its start through start + days-in-month - 1,
                                // inclusive. A 30-day month ends at start + 29.
                                int maxDay = DateUtils.getDaysOfMonth(currDate);
                                String endDate = DateUtils.addDays(maxDay - 1, currDate);
                                long beginT = DateUtils.toTimestamp(currDate, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                                if (curT >= beginT && curT <= endT) {
                                    cur = i;
                                    break;
                                }
                            }
                        } else if (type == 3) {

                            for (int i = 0; i < days.size(); i++) {
                                HeartDay h = (HeartDay) days.get(i);
                                String currDate = h.getDate();
                                String endDate = DateUtils.addYears(1, currDate);
                                long beginT = DateUtils.toTimestamp(currDate, "yyyy-MM-dd");
                                long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                                long curT = DateUtils.toTimestamp(currentDate, "yyyy-MM-dd");
                                // Year pages use a half-open range ending at the next year's
                                // start, so a date on that start matches the following page.
                                if (curT >= beginT && curT < endT) {
                                    cur = i;
                                    break;
                                }
                            }
                        }
                        // ViewPager does not re-select an unchanged item, so a choice inside the
                        // current period triggers no reload.
                        viewPager.setCurrentItem(cur);
                    }

                }
            });
        }
        calendarDialog.bind(currentSelected, "type_heart");
        calendarDialog.show();
    }


    /**
     * Used when the response's resting rate is not positive. It blanks the value, description and
     * state markers but still selects the age row, so the reference table stays filled. Both
     * gender branches map age to the same row.
     */
    private void resetRestRate() {
        walkGoalValue.setText("--");
        rateDesc.setText("");
        state1Layout.setVisibility(View.INVISIBLE);
        state2Layout.setVisibility(View.INVISIBLE);
        state3Layout.setVisibility(View.INVISIBLE);
        state4Layout.setVisibility(View.INVISIBLE);
        state5Layout.setVisibility(View.INVISIBLE);
        int ageType = 1;

        if(gender == 1) {
            if(age >= 25) {
                if(age < 35) {
                    ageType = 2;
                } else if(age < 45) {
                    ageType = 3;
                } else if(age < 55) {
                    ageType = 4;
                } else if(age < 65) {
                    ageType = 5;
                } else {
                    ageType = 6;
                }
            } else {
                ageType = 1;
            }
        } else {
            if(age >= 25) {
                if(age < 35) {
                    ageType = 2;
                } else if(age < 45) {
                    ageType = 3;
                } else if(age < 55) {
                    ageType = 4;
                } else if(age < 65) {
                    ageType = 5;
                } else {
                    ageType = 6;
                }
            } else {
                ageType = 1;
            }
        }

        switch (ageType) {
            case 1:
                age1Button.setChecked(true);
                setReferenceRanges(1);
                break;
            case 2:
                age2Button.setChecked(true);
                setReferenceRanges(2);
                break;

            case 3:
                age3Button.setChecked(true);
                setReferenceRanges(3);
                break;

            case 4:
                age4Button.setChecked(true);
                setReferenceRanges(4);
                break;

            case 5:
                age5Button.setChecked(true);
                setReferenceRanges(5);
                break;

            case 6:
                age6Button.setChecked(true);
                setReferenceRanges(6);
                break;

            default:
                break;
        }

    }

    //----------------------------------------------------------------------------override methods

    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment.
        return LayoutRes.fragment_heart_day;
    }

    @Override
    protected HealthDetailSyncView createPresenter() {
        // The presenter receives this fragment as its HealthDetailView and supplies loadHeartDay,
        // loadHeartWeek, loadHeartMonth and loadHeartYear.
        return new BloodSugarPresenter(this);
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Looks up every view, routes the four clickable views to onClick and installs the page
     * listener. Both age groups are bound last, so later code-driven checks already run through
     * their handlers.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        prevButton = rootView.findViewById(IdRes.iv_pre);
        dateText = rootView.findViewById(IdRes.tv_date);
        nextButton = rootView.findViewById(IdRes.iv_next);
        viewPager = rootView.findViewById(IdRes.vp_day);
        goalLayout = rootView.findViewById(IdRes.rl_goal);
        progressText = rootView.findViewById(IdRes.tv_progress);
        walkGoalValue = rootView.findViewById(IdRes.tv_walk_goal_value);
        rateDesc = rootView.findViewById(IdRes.tv_rate_des);
        state1Layout = rootView.findViewById(IdRes.rl_state1);
        state2Layout = rootView.findViewById(IdRes.rl_state2);
        state3Layout = rootView.findViewById(IdRes.rl_state3);
        state4Layout = rootView.findViewById(IdRes.rl_state4);
        state5Layout = rootView.findViewById(IdRes.rl_state5);
        ageGroup = rootView.findViewById(IdRes.rg_age);
        age1Button = rootView.findViewById(IdRes.rb_age1);
        age2Button = rootView.findViewById(IdRes.rb_age2);
        age3Button = rootView.findViewById(IdRes.rb_age3);
        ageGroup2 = rootView.findViewById(IdRes.rg_age2);
        age4Button = rootView.findViewById(IdRes.rb_age4);
        age5Button = rootView.findViewById(IdRes.rb_age5);
        age6Button = rootView.findViewById(IdRes.rb_age6);
        ref1Text = rootView.findViewById(IdRes.tv_ref1);
        ref2Text = rootView.findViewById(IdRes.tv_ref2);
        ref3Text = rootView.findViewById(IdRes.tv_ref3);
        ref4Text = rootView.findViewById(IdRes.tv_ref4);
        ref5Text = rootView.findViewById(IdRes.tv_ref5);
        ref6Text = rootView.findViewById(IdRes.tv_ref6);
        ref7Text = rootView.findViewById(IdRes.tv_ref7);
        ref8Text = rootView.findViewById(IdRes.tv_ref8);
        ref9Text = rootView.findViewById(IdRes.tv_ref9);
        ref10Text = rootView.findViewById(IdRes.tv_ref10);

        dateText.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        // Page selection is the single place where a period's data is requested.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Records the position, then, for the selected page, updates currentDate, startDate
            // and endDate, the label and the presenter load. Each load passes 1000 as its last
            // argument.
            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected" + position + "size  = " + days.size());
                currentPosition = position;
                // Keeps days.get within range.
                if(days != null && currentPosition <= days.size() - 1) {
                    // Day pages load one date and also pass that date to the host activity with
                    // type 0.
                    if(type == 0) {
                        HeartDay day = (HeartDay) days.get(position);
                        currentDate = day.getDate();
                        dateText.setText(DateUtils.convertDate(currentDate, getString(StringRes.app_date_format)));
                        presenter.loadHeartDay(currentDate, 1000);
                        ((HeartDetailActivity)getActivity()).refreshData(0, currentDate);
                    } else if(type == 1) {
                        HeartDay day = (HeartDay) days.get(position);
                        currentDate = day.getDate();
                        startDate = day.getDate();
                        // The week ends 6 days after its start, and the label joins both ends
                        // formatted with app_date_format3.
                        endDate = DateUtils.addDays(6, startDate);
                        long beginT = DateUtils.toTimestamp(startDate, "yyyy-MM-dd");
                        long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                        dateText.setText(DateUtils.formatTimestamp("" + beginT, getString(StringRes.app_date_format3)) + "-"
                                + DateUtils.formatTimestamp("" + endT, getString(StringRes.app_date_format3)));
                        presenter.loadHeartWeek(startDate, endDate, 1000);
                    } else if(type == 2) {
                        HeartDay day = (HeartDay) days.get(position);
                        currentDate = day.getDate();
                        startDate = day.getDate();
                        // The month ends at start + days-in-month - 1. For a 31-day month that is
                        // start + 30.
                        int maxDay = DateUtils.getDaysOfMonth(startDate);
                        endDate = DateUtils.addDays(maxDay - 1, startDate);
                        long beginT = DateUtils.toTimestamp(startDate, "yyyy-MM-dd");
                        dateText.setText(DateUtils.formatTimestamp("" + beginT, getString(StringRes.app_date_format2)));
                        presenter.loadHeartMonth(startDate, endDate, 1000);
                    } else if(type == 3) {
                        HeartDay day = (HeartDay) days.get(position);
                        currentDate = day.getDate();
                        startDate = day.getDate();
                        // The year end comes from DateUtils.getYearEndDate, not from adding days,
                        // and the label shows the year alone.
                        endDate = DateUtils.getYearEndDate(startDate);
                        long beginT = DateUtils.toTimestamp(startDate, "yyyy-MM-dd");
                        dateText.setText(DateUtils.formatYear("" + beginT));
                        presenter.loadHeartYear(startDate, endDate, 1000);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Binding both groups makes either group's change clear the other from the first
        // interaction on.
        bindAgeGroup1();
        bindAgeGroup2();

    }

    /**
     * parseArguments must run before initPager, because the pager needs type, currentDate and
     * startDate. Gender and age are read here, before any response arrives.
     */
    @Override
    protected void initData() {
        parseArguments();
        gender = UserOperationManager.get().getGender();
        // DateUtils.getYear receives seconds, hence the division of the millisecond clock by 1000.
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000);
        String birthday = UserOperationManager.get().getBirth();
        // Takes the text before the first '-' as the birth year. A null birthday or a non-numeric
        // first part throws at this point.
        int birthYear = Integer.parseInt(birthday.split("-")[0]);
        // Age counts calendar years only, ignoring month and day. A birth year 30 below the
        // current year gives 30, and a birth year in the current year or later gives 0.
        int ageYear = currentYear > birthYear ? (currentYear - birthYear) : 0;
        age = ageYear;

        // Must run after the age and arguments are set. The pager built here starts selecting
        // pages and loading data.
        initPager();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Handles the four views registered in initViews. super.onClick runs first for any handling in
     * the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_date) {
            LogUtils.log(TAG, "curDate = " + currentDate);
            showCalendar(currentDate);

        } else if (id == IdRes.iv_pre) {
            // prev and next keep currentPosition inside 0..days.size()-1. Moving the pager then
            // runs onPageSelected, which loads the new period.
            if (currentPosition > 0) {
                currentPosition --;
                viewPager.setCurrentItem(currentPosition);
            }

        } else if (id == IdRes.iv_next) {
            // stay within the pages of the current adapter
            if (days != null && currentPosition < days.size() - 1) {
                currentPosition ++;
                viewPager.setCurrentItem(currentPosition);
            }

        } else if (id == IdRes.rl_goal) {
            // The settings screen opens only when the connect state is 2 and no health sync is
            // running. Otherwise a toast explains why nothing happened.
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
            } else {

                if (HealthSyncManager.getInstance().isSyncing()) {
                    Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Device type 4 opens the reminder screen with 6, and every other device type
                // opens it with 2.
                if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
                    ReminderSetting2Activity.start(context, 6);
                } else {
                    ReminderSetting2Activity.start(context, 2);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a change made on the reminder screen shows on return. The
        // stored value must be a Boolean for the cast.
        boolean hasSetHeartSwitch = (Boolean) SPUtils.get(context, "HEART_SWITCH", Boolean.FALSE);
        progressText.setTextColor(getResources().getColor(hasSetHeartSwitch ? ColorRes.cl_hr_state :  ColorRes.cl_step_text2));
        progressText.setText(getString(hasSetHeartSwitch ?  StringRes.app_has_set : StringRes.app_not_get));
    }

    /**
     * Callbacks of HealthDetailView that this screen does not display are left empty.
     */
    @Override
    public void showGlucoseDetail(HealthGlucoseDetailData detail) {

    }

    @Override
    public void showGlucoseTrend(HealthGlucoseDetailData data) {

    }

    @Override
    public void showBloodDetail(HealthBloodDetailData detail) {

    }

    @Override
    public void showBloodTrend(HealthBloodDetailData data) {

    }

    /**
     * Stores the result on the page current when the response arrives and marks it loaded. For
     * type 1 the week adapter is redrawn, for type 2 the month adapter, and for any other type the
     * year adapter. Then the resting rate is either classified or reset.
     */
    @Override
    public void showHeartDetail(HealthHeartDetailData detail) {
        LogUtils.d(TAG, "onResponseWeekOrMonthHeartData" + detail.toString());
        if(days != null && currentPosition <= days.size() - 1) {
            HeartDay day1 = (HeartDay) days.get(currentPosition);
            day1.setHeartData(detail);
            day1.setFlag(true);
            if(type == 1) {
                weekAdapter.notifyDataSetChanged();
            } else if(type == 2) {
                monthAdapter.notifyDataSetChanged();
            } else {
                yearAdapter.notifyDataSetChanged();
            }
        }

        // Zero or a negative rate counts as no reading and goes to resetRestRate.
        int rate = detail.getRestHeart();
        if (rate > 0) {
            walkGoalValue.setText("" + rate);
            updateRestRate(rate);
        } else {
            resetRestRate();
        }
    }

    /**
     * Day counterpart of showHeartDetail. It stores the result on the current page and redraws the
     * day adapter before it handles the resting rate the same way.
     */
    @Override
    public void showHeartTrend(HealthHeartDetailData data) {
        LogUtils.d(TAG, "onResponseDayHeartData" + data.toString());
        if(days != null && currentPosition <= days.size() - 1) {
            HeartDay day1 = (HeartDay) days.get(currentPosition);
            day1.setHeartData(data);
            day1.setFlag(true);
            dayAdapter.notifyDataSetChanged();
        }
        int rate = data.getRestHeart();
        if (rate > 0) {
            walkGoalValue.setText("" + rate);
            updateRestRate(rate);
        } else {
            resetRestRate();
        }
    }

    /**
     * Step results are only logged.
     */
    @Override
    public void showStepDetail(HealthStepDetailData detail) {
        LogUtils.d(TAG, "onResponseDayStepData" + detail.toString());
    }

    @Override
    public void showStepTrend(HealthStepDetailData data) {
        LogUtils.d(TAG, "onResponseDayStepData" + data.toString());
    }

    @Override
    public void showOxygenDetail(HealthOxygenDetailData detail) {

    }

    @Override
    public void showOxygenTrend(HealthOxygenDetailData data) {

    }

    @Override
    public void showSleepDetail(HealthSleepDetailData detail) {

    }

    @Override
    public void showSleepTrend(HealthSleepDetailData data) {

    }

    /**
     * Moves this fragment's pager to the page containing refreshDate, using the same matching as
     * the calendar listener. The search is exact for day pages, a 7-day window for week pages, the
     * month's days for month pages and a half-open year for year pages. A call whose refreshType
     * equals this fragment's own type is ignored.
     */
    public void refreshData(int refreshType, String refreshDate) {
        LogUtils.log(TAG, "type = " + refreshType + " this type = " + type + " curDate = " + refreshDate);
        if (type == refreshType) {
            return;
        }
        // Without pages only the log line runs. Otherwise currentDate is replaced even when no
        // page matches.
        if (days != null && days.size() > 0) {
            currentDate = refreshDate;
            // Starting from the current item leaves the pager in place when refreshDate falls
            // outside every page.
            int cur = viewPager.getCurrentItem();
            if (type == 0) {

                for (int i = 0; i < days.size(); i++) {
                    HeartDay h = (HeartDay) days.get(i);
                    String currDate = h.getDate();
                    if (currDate.equals(refreshDate)) {
                        cur = i;
                        break;
                    }
                }
            } else if (type == 1) {
                long curT = DateUtils.toTimestamp(refreshDate, "yyyy-MM-dd");
                for (int i = 0; i < days.size(); i++) {
                    HeartDay h = (HeartDay) days.get(i);
                    String currDate = h.getDate();
                    String endDate = DateUtils.addDays(6, currDate);
                    long beginT = DateUtils.toTimestamp(currDate, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                    LogUtils.log(TAG, "beginT = " + beginT + "endT = " + endT + "curT = " + curT);
                    // The window is inclusive at both ends, so the last day of a week still
                    // matches that week's page.
                    if (curT >= beginT && curT <= endT) {
                        cur = i;
                        break;
                    }
                }
            } else if (type == 2) {
                long curT = DateUtils.toTimestamp(refreshDate, "yyyy-MM-dd");
                for (int i = 0; i < days.size(); i++) {
                    HeartDay h = (HeartDay) days.get(i);
                    String currDate = h.getDate();
                    int maxDay = DateUtils.getDaysOfMonth(currDate);
                    String endDate = DateUtils.addDays(maxDay - 1, currDate);
                    long beginT = DateUtils.toTimestamp(currDate, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                    // For a date in the middle of a month, the page whose start falls on that
                    // month's first day matches, because its window runs to start + days-in-month
                    // - 1.
                    if (curT >= beginT && curT <= endT) {
                        cur = i;
                        break;
                    }
                }
            } else {

                for (int i = 0; i < days.size(); i++) {
                    HeartDay h = (HeartDay) days.get(i);
                    String currDate = h.getDate();
                    // A year page matches any date from its start up to, not counting, the next
                    // year's start.
                    String endDate = DateUtils.addYears(1, currDate);
                    long beginT = DateUtils.toTimestamp(currDate, "yyyy-MM-dd");
                    long endT = DateUtils.toTimestamp(endDate, "yyyy-MM-dd");
                    long curT = DateUtils.toTimestamp(refreshDate, "yyyy-MM-dd");
                    if (curT >= beginT && curT < endT) {
                        cur = i;
                        break;
                    }
                }
            }
            // Selecting a different item runs onPageSelected, which reloads the data for that
            // period.
            viewPager.setCurrentItem(cur);
        }

    }
}
