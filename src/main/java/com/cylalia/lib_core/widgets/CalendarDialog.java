/*
 * Shows a month calendar in a dialog and reports the day the user picks. build() inflates the
 * layout, wires the today, previous and next controls, and creates the Dialog. bind() then scrolls
 * to a yyyy-MM-dd date and marks each day of that month that has stored records of the given data
 * type. Whenever the shown month changes, the month listener marks that month again. Picking a day
 * sends the zero-padded date to the ChooseListener and closes the dialog. build() must run before
 * bind(), show() or dismiss(), because those use the views and the Dialog it creates.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class CalendarDialog {
    private final String tag = CalendarDialog.class.getSimpleName();

    private Context context;
    private Dialog dialog;
    private Display display;

    private RelativeLayout bgLayout;
    private RelativeLayout curDateLayout;
    private TextView curDateText;
    private TextView dateText;
    private ImageView prevImage;
    private ImageView nextImage;
    private CalendarView calendarView;

    private ChooseListener chooseListener;
    /**
     * date is the date given to the constructor and is only logged in build(). dataType picks
     * which table markDataDays queries, and when it is null or empty no days are marked.
     */
    private String date, dataType;

    /**
     * Shared by parsing and formatting so that every day string here is yyyy-MM-dd with ASCII
     * digits, the form parseYearMonthDay expects.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * The default display is kept so that build() can size the dialog to the screen width.
     */
    public CalendarDialog(Context context, String date) {
        this.context = context;
        this.date = date;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds an unmarked library day from a yyyy-MM-dd string, with the month 1-based as written:
     * Y-03-05 gives year Y, month 3, day 5.
     */
    private com.haibin.calendarview.Calendar toCalendarDay(String date) {
        int[] arr = parseYearMonthDay(date);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(arr[0]);
        calendar.setMonth(arr[1]);
        calendar.setDay(arr[2]);
        return calendar;
    }

    /**
     * Like toCalendarDay, but also sets the mark: the colour is a resource id resolved against the
     * application context, and the scheme text is the given string.
     */
    private com.haibin.calendarview.Calendar toSchemeDay(String date, int color, String scheme) {
        int[] arr = parseYearMonthDay(date);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(arr[0]);
        calendar.setMonth(arr[1]);
        calendar.setDay(arr[2]);
        calendar.setSchemeColor(ContextCompat.getColor(MyApp.getInstance(), color));//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(scheme);
        return calendar;
    }

    /**
     * Splits on "-" and parses the first three parts, so "08" becomes 8. Fewer than three parts
     * throws ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, and
     * neither is caught here or by the callers.
     */
    private int[] parseYearMonthDay(String date) {
        int[] arr = new int[3];
        String[] splits = date.split("-");
        arr[0] = Integer.parseInt(splits[0]);
        arr[1] = Integer.parseInt(splits[1]);
        arr[2] = Integer.parseInt(splits[2]);
        return arr;
    }

    /**
     * Marks days for the month that contains the given date. It takes the first and last day of
     * that month, queries the table chosen by dataType for the current user in that range, and
     * turns each record's timestamp into a marked day. A dataType that matches no branch sets
     * nothing, so the calendar keeps the marks it already had.
     */
    private void markDataDays(String date) {
        if (TextUtils.isEmpty(dataType)) {
            return;
        }
        try {
            String startDay, endDay;
            Date startDate, endDate;
            Date d = dateFormat.parse(date);
            Objects.requireNonNull(d);
            startDate = DateUtils.getMonthStart(d);
            // The month bounds are formatted back to day strings, so both timestamps are taken at
            // the start of a day whatever time of day d had.
            startDay = dateFormat.format(startDate);
            endDate = DateUtils.getMonthEnd(d);
            endDay = dateFormat.format(endDate);
            long startTimestamp = DateUtils.toTimestamp(startDay, "yyyy-MM-dd");
            // The end bound stops just before the midnight that follows the last day, so that
            // whole day is included.
            java.util.Calendar nextDay = java.util.Calendar.getInstance();
            nextDay.setTime(dateFormat.parse(endDay));
            // add() rolls over the month and year as needed, so the last day of December moves to
            // 1 January of the following year.
            nextDay.add(java.util.Calendar.DAY_OF_MONTH, 1);
            long endTimestamp = DateUtils.toTimestamp(dateFormat.format(nextDay.getTime()), "yyyy-MM-dd") - 1;
            // Keyed by the day's toString(), so several records on one day collapse into one mark.
            Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
            if ("type_step".equals(dataType)) {
                List<StepData> list = AppDatabase.getInstance(MyApp.getInstance()).stepDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid(), 0);
                for (StepData bean : list) {
                    // The stored timestamp is multiplied by 1000 before formatting as millis. The
                    // formatted string must be yyyy-MM-dd, because toSchemeDay splits it on "-".
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            } else if ("type_sleep".equals(dataType)) {
                List<SleepData> list = AppDatabase.getInstance(MyApp.getInstance()).sleepDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid());
                for (SleepData bean : list) {
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            } else if ("type_blood".equals(dataType)) {
                List<BloodData> list = AppDatabase.getInstance(MyApp.getInstance()).bloodDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid());
                for (BloodData bean : list) {
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            } else if ("type_oxygen".equals(dataType)) {
                List<OxygenData> list = AppDatabase.getInstance(MyApp.getInstance()).oxygenDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid());
                for (OxygenData bean : list) {
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            } else if ("type_glucose".equals(dataType)) {
                List<GlucoseData> list = AppDatabase.getInstance(MyApp.getInstance()).glucoseDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid());
                for (GlucoseData bean : list) {
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            } else if ("type_heart".equals(dataType)) {
                List<HeartData> list = AppDatabase.getInstance(MyApp.getInstance()).heartDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid());
                for (HeartData bean : list) {
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            } else if ("type_ecg".equals(dataType)) {
                List<EcgReportData> list = AppDatabase.getInstance(MyApp.getInstance()).ecgReportDao()
                        .query(startTimestamp, endTimestamp, UserOperationManager.get().getUid());
                for (EcgReportData bean : list) {
                    com.haibin.calendarview.Calendar calendarScheme = toSchemeDay(DateUtils.formatMillis(bean.getTimestamp() * 1000L), ColorRes.color_primary, dataType);
                    map.put(calendarScheme.toString(), calendarScheme);
                }
                calendarView.setSchemeDate(map);
            }
        } catch (ParseException e) {
            LogUtils.error(tag, "getMonthDay error");
        }
    }

    /**
     * Inflates the layout and keeps references to its views. It shows today's day number, wires
     * navigation and selection, and creates the styled Dialog whose background spans the full
     * display width. It returns this so calls can be chained.
     */
    public CalendarDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.view_calendar_dialog, null);

        bgLayout = view.findViewById(IdRes.rl_bg);

        curDateLayout = view.findViewById(IdRes.rl_cur_date);
        curDateText = view.findViewById(IdRes.tv_cur_date);
        dateText = view.findViewById(IdRes.tv_date);
        prevImage = view.findViewById(IdRes.iv_pre);
        nextImage = view.findViewById(IdRes.iv_next);
        calendarView = view.findViewById(IdRes.calendar);

        String curDate1 = DateUtils.formatDate(new Date());
        String[] curDate2 = curDate1.split("-");
        if (curDate2.length >= 2) {
            // substring(1, 2) keeps the single digit after a leading zero, so "07" becomes "7" and
            // "12" stays as it is.
            String curMonth = curDate2[1].startsWith("0") ? curDate2[1].substring(1, 2) : curDate2[1];
            String curDay = curDate2[2].startsWith("0") ? curDate2[2].substring(1, 2) : curDate2[2];
            String curDate = curDate2[0] + "." + curMonth + "." + curDay;
            LogUtils.debug(tag, "curDate2 = " + curDate);
            // Only the day number is shown; the dotted full date is only logged.
            curDateText.setText(curDay + "");
        }
        // The constructor's date is reformatted here only for the log below. It must have three
        // "-" parts, or this step throws.
        String[] curDate3 = date.split("-");
        String curMonth = curDate3[1].startsWith("0") ? curDate3[1].substring(1, 2) : curDate3[1];
        String curDay = curDate3[2].startsWith("0") ? curDate3[2].substring(1, 2) : curDate3[2];
        String curDate4 = curDate3[0] + "." + curMonth + "." + curDay;
        LogUtils.debug(tag, "curDate4 = " + curDate4);

        calendarView.setOnMonthChangeListener((year, month) -> {
            // Builds a zero-padded "yyyy-MM" string: month 3 gives "-03". Appending "-1" gives the
            // first day of the month, which the yyyy-MM-dd parser accepts.
            String date = "" + year + "-" + String.format(Locale.ENGLISH, "%02d", month);
            dateText.setText(date);
            markDataDays(date + "-1");
        });
        curDateLayout.setOnClickListener(v -> calendarView.scrollToCurrent());
        prevImage.setOnClickListener(v -> calendarView.scrollToPre());
        nextImage.setOnClickListener(v -> calendarView.scrollToNext());
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Zero-pads the month and day so listeners get yyyy-MM-dd: month 3, day 7 gives
                // "-03-07".
                String date = "" + calendar.getYear() + "-" +
                        String.format(Locale.ENGLISH, "%02d", calendar.getMonth()) + "-" +
                        String.format(Locale.ENGLISH, "%02d", calendar.getDay());
                dateText.setText(date);
                if (chooseListener != null) {
                    chooseListener.onDateChosen(date);
                }
                // isClick is not checked, so every select callback the view fires closes the
                // dialog.
                dismiss();
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Sets dataType before calling markDataDays, which reads it to choose a table. The date must
     * be yyyy-MM-dd, because toCalendarDay and the parser both rely on that form.
     */
    public void bind(String date, String dataType) {
        this.dataType = dataType;

        dateText.setText(date);
        com.haibin.calendarview.Calendar calendar = toCalendarDay(date);
        calendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        markDataDays(date);
    }

    public void show() {
        dialog.show();
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * Receives the chosen day as zero-padded yyyy-MM-dd.
     */
    public interface ChooseListener {
        void onDateChosen(String date);
    }
}
