// Stand-in for com.haibin.calendarview.CalendarView (com.haibin:calendarview, not served): shows one month, its scheme marks and selections;
// k, l, m, q, s, u are the obfuscated putMultiSelect, removeMultiSelect, scrollToCalendar, scrollToNext, scrollToPre, setRange
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    private static final int ROWS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final List<Calendar> multiSelected = new ArrayList<>();
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int year;
    private int month;
    private Calendar selected;
    private int minYear = 1971, minMonth = 1, minDay = 1, maxYear = 2055, maxMonth = 12, maxDay = 31;
    private BaseMonthView monthView;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarMultiSelectListener multiSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        year = curYear;
        month = curMonth;
        paint.setTextAlign(Paint.Align.CENTER);
        String monthViewClass = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view");
        if (monthViewClass != null) {
            try {
                monthView = (BaseMonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                monthView = null;
            }
        }
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        multiSelectListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        invalidate();
    }

    public List<Calendar> getMultiSelectCalendars() {
        return new ArrayList<>(multiSelected);
    }

    /** putMultiSelect */
    public void k(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (calendar != null && !multiSelected.contains(calendar)) {
                multiSelected.add(calendar);
            }
        }
        invalidate();
    }

    /** removeMultiSelect */
    public void l(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            multiSelected.remove(calendar);
        }
        invalidate();
    }

    /** setRange */
    public void u(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;
        invalidate();
    }

    /** scrollToCalendar */
    public void m(int year, int month, int day) {
        scrollToCalendar(year, month, day);
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
    }

    public void scrollToCurrent() {
        showMonth(curYear, curMonth);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    /** scrollToNext */
    public void q() {
        scrollToNext();
    }

    /** scrollToPre */
    public void s() {
        scrollToPre();
    }

    private void showMonth(int newYear, int newMonth) {
        int key = newYear * 12 + newMonth;
        if (key < minYear * 12 + minMonth || key > maxYear * 12 + maxMonth) {
            return;
        }
        boolean changed = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        invalidate();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    /** The day shown in a cell: index 0 is the first cell of the grid, weeks start on Sunday. */
    private Calendar dayAt(int index) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        date.add(java.util.Calendar.DAY_OF_MONTH, index - (date.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.p());
            calendar.setSchemeColor(scheme.q());
        }
        calendar.currentMonth = calendar.getMonth() == month;
        calendar.currentDay = calendar.getYear() == curYear && calendar.getMonth() == curMonth && calendar.getDay() == curDay;
        return calendar;
    }

    private boolean isSelected(Calendar calendar) {
        return calendar.equals(selected) || multiSelected.contains(calendar);
    }

    private boolean inRange(Calendar calendar) {
        long key = (calendar.getYear() * 100L + calendar.getMonth()) * 100 + calendar.getDay();
        return key >= (minYear * 100L + minMonth) * 100 + minDay && key <= (maxYear * 100L + maxMonth) * 100 + maxDay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / ROWS;
        if (monthView != null) {
            monthView.setCellSize(cellWidth, cellHeight);
        }
        paint.setTextSize(cellHeight / 3f);
        for (int i = 0; i < ROWS * 7; i++) {
            Calendar calendar = dayAt(i);
            int left = (i % 7) * cellWidth;
            int top = (i / 7) * cellHeight;
            if (monthView != null) {
                Calendar pre = dayAt(i - 1);
                Calendar next = dayAt(i + 1);
                monthView.drawCell(canvas, calendar, left, top, isSelected(calendar), isSelected(pre), isSelected(next));
                continue;
            }
            if (calendar.p() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(calendar.q());
                canvas.drawCircle(left + cellWidth / 2f, top + cellHeight / 2f, Math.min(cellWidth, cellHeight) / 2.5f, paint);
            }
            if (isSelected(calendar)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLUE);
                canvas.drawCircle(left + cellWidth / 2f, top + cellHeight / 2f, Math.min(cellWidth, cellHeight) / 2.5f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(calendar.y() ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(calendar.getDay()), left + cellWidth / 2f, top + cellHeight / 2f + paint.getTextSize() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int cellWidth = Math.max(1, getWidth() / 7);
        int cellHeight = Math.max(1, getHeight() / ROWS);
        int column = Math.min(6, (int) (event.getX() / cellWidth));
        int row = Math.min(ROWS - 1, (int) (event.getY() / cellHeight));
        onDayClicked(dayAt(row * 7 + column));
        return true;
    }

    private void onDayClicked(Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (!inRange(calendar)) {
            if (multiSelectListener != null) {
                multiSelectListener.onMultiSelectOutOfRange(calendar);
            } else if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (multiSelectListener != null) {
            if (!multiSelected.remove(calendar)) {
                multiSelected.add(calendar);
            }
            invalidate();
            multiSelectListener.onCalendarMultiSelect(calendar, multiSelected.size(), Integer.MAX_VALUE);
            return;
        }
        selected = calendar;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
    }
}
