/*
 * Builds a dialog around a multi-select calendar. create() inflates the layout, limits the range
 * to end today, marks the dates given to the constructor and wires the buttons, while showDialog
 * and dismissDialog drive the underlying Dialog. Each multi-select event checks the current
 * selection with ConsecutiveDayUtils.hasStreakOfDays before possibly acting on the tapped day.
 * Confirming hands the listener every selected day as a zero-padded year-month-day string, and
 * cancelling only notifies it. create() must run before any call that touches the dialog or its
 * views, since both are null until then.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.cylalia.lib_core.tool.ConsecutiveDayUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class CalendarDialog2 {
    private final String tag = CalendarDialog2.class.getSimpleName();
    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout bgLayout;
    private TextView cancelText;
    private TextView sureText;
    private TextView dateText;
    private ImageView preView;
    private ImageView nextView;

    private CalendarView calendarView;

    /**
     * Raw list of marker dates. Each element is cast to String and must be year, month and day
     * joined by hyphens, or create() throws. A null or empty list skips marking.
     */
    private List dates;

    /**
     * Header text. It starts as today's date from DateUtils and becomes year-month after a page
     * change.
     */
    private String selectedDate;

    private ChooseListener chooseListener;

    /**
     * Re-entrancy flag for the multi-select handler. It is set while the handler body runs.
     */
    private boolean multiSelecting;

    /**
     * Only stores the inputs and reads the default display, whose width later sizes the
     * background. No views or Dialog exist until create().
     */
    public CalendarDialog2(Context context, List dates) {
        this.context = context;
        this.dates = dates;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Sets up the whole dialog and returns this for chaining. The listeners it installs read
     * chooseListener at click time, so setChooseListener may come before or after this call.
     */
    public CalendarDialog2 create() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_calendar_dialog2, null);

        bgLayout = view.findViewById(IdRes.rl_bg);
        cancelText = view.findViewById(IdRes.tv_cancel);
        sureText = view.findViewById(IdRes.tv_sure);
        dateText = view.findViewById(IdRes.tv_date);
        preView = view.findViewById(IdRes.iv_pre);
        nextView = view.findViewById(IdRes.iv_next);
        calendarView = view.findViewById(IdRes.calendar);

        //设置日期范围
        calendarView.u(1971, 1, 1, calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        //设置默认日期
        calendarView.m(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        //设置拦截器
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                // 设置今天之后的不能选择
                Calendar c = Calendar.getInstance();
                // Reads the clock on every call, so any day whose millis are later than the
                // current moment is intercepted.
                return calendar.getTimeInMillis() > c.getTimeInMillis();
            }

            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                new StringBuilder().append("onCalendarInterceptClick calendar:").append(calendar.getYear()).append(",")
                        .append(calendar.getMonth()).append(",").append(calendar.getDay());
            }
        });
        //设置多选
        calendarView.setOnCalendarMultiSelectListener(new CalendarView.OnCalendarMultiSelectListener() {
            @Override
            public void onCalendarMultiSelect(com.haibin.calendarview.Calendar calendar, int curSelectedCount, int totalCount) {
                // A nested call that reaches this listener while the body is still running returns
                // at once, so the streak check never runs inside itself.
                if(multiSelecting) return;
                multiSelecting = true;
                List<com.haibin.calendarview.Calendar> calendars = calendarView.getMultiSelectCalendars();
                // The helper gets a read-only view of the selection, so it cannot alter the
                // calendar's list. A true result passes the tapped day to l().
                boolean consecutive14Days = ConsecutiveDayUtils.hasStreakOfDays(calendar, Collections.unmodifiableList(calendars));
                new StringBuilder().append("consecutive14Days:").append(consecutive14Days);
                if (consecutive14Days) {
                    calendarView.l(calendar);
                }
                multiSelecting = false;
            }

            @Override
            public void onMultiSelectOutOfSize(com.haibin.calendarview.Calendar calendar, int totalCount) {
            }

            @Override
            public void onMultiSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });
        //设置日期
        selectedDate = DateUtils.formatDate(new Date());
        // The header shows today's formatted date until the first month change replaces it.
        showSelectedDate();
        //设置日历标记
        if (dates != null && dates.size() > 0) {
            com.haibin.calendarview.Calendar[] calendars = new com.haibin.calendarview.Calendar[dates.size()];
            for (int i = 0; i < dates.size(); i++) {
                // A non-String element throws ClassCastException here, and a malformed string
                // throws inside parseDate. Either one aborts create() before the Dialog is built.
                calendars[i] = toCalendar((String) dates.get(i));
                LogUtils.log("hq", "calendar = " + calendars[i].toString());
            }

            calendarView.k(calendars);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener. The dialog stays open until the caller
                // dismisses it.
                if (chooseListener != null) {
                    chooseListener.onCancel();
                }
            }
        });

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    // The selection is read when the user confirms, so it reflects every tap made
                    // so far.
                    List<com.haibin.calendarview.Calendar> list = calendarView.getMultiSelectCalendars();
                    List<String> result = new ArrayList<>();
                    for(com.haibin.calendarview.Calendar calendar : list){
                        // Month and day are padded to two digits with an English locale, so the
                        // digits stay ASCII. For example, month 4 and day 7 become "04" and "07".
                        // The year is not padded.
                        String dateStr = calendar.getYear() + "-" + String.format(Locale.ENGLISH, "%02d", calendar.getMonth()) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.getDay());
                        result.add(dateStr);
                    }
                    chooseListener.onChoose(result);
                }
            }
        });

        preView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.s();
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.q();
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // The header becomes year and padded month, with no day. For example, month 9
                // gives "-09" after the year.
                selectedDate = year + "-" + String.format(Locale.ENGLISH, "%02d", month);
                showSelectedDate();
            }
        });

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The background spans the full display width and is as tall as its content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Only year, month and day are set on the new calendar entry. The values come from parseDate
     * in that order.
     */
    private com.haibin.calendarview.Calendar toCalendar(String date) {
        int[] arr = parseDate(date);

        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(arr[0]);
        calendar.setMonth(arr[1]);
        calendar.setDay(arr[2]);

        return calendar;
    }

    /**
     * Splits on hyphens and parses the first three parts. Extra parts are ignored. Fewer than
     * three parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private int[] parseDate(String date) {
        int[] arr = new int[3];

        String[] splits = date.split("-");
        arr[0] = Integer.parseInt(splits[0]);
        arr[1] = Integer.parseInt(splits[1]);
        arr[2] = Integer.parseInt(splits[2]);

        return arr;
    }

    private void showSelectedDate() {
        dateText.setText(selectedDate);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public CalendarDialog2 setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface ChooseListener {
        /**
         * Gets one formatted string per selected day.
         */
        void onChoose(List dates);

        void onCancel();
    }
}
