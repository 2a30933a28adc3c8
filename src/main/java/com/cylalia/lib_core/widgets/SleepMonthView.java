/*
 * Draws a month of daily sleep-stage bars as stacked vertical lines, one column per day, and lets
 * a touch pick a day to show a floating card with that day's total sleep and date. setData
 * supplies the records, the hour ceiling and a date string that fixes the number of days. setData
 * and onMeasure both derive the column width and the pixels-per-hour scale from the view size.
 * onTouchEvent updates selectedDay and the pressed and long-press flags; onDraw reads them to draw
 * the card and to notify the DateSelectListener.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.SleepHistogramView.ValueBean;

import java.lang.ref.WeakReference;
import java.util.List;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

public class SleepMonthView extends View {
    private Paint weekdayPaint;
    private Paint dateLabelPaint;
    private Paint gridPaint;
    private Paint deepPaint;
    private Paint lightPaint;
    private Paint eyeMovePaint;
    private Paint awakePaint;
    private float viewWidth;
    private float viewHeight;
    private float marginLeft;
    private float marginTop;
    /**
     * Pixel width of one day column, viewWidth / dayCount.
     */
    private float dayWidth;
    /**
     * Pixels per hour of sleep; bar tops sit at (maxHours - hours) * valueScale below
     * chartOffsetY.
     */
    private float valueScale;

    /**
     * Raw list; elements are cast to ValueBean when drawn or touched, so any other element type
     * fails with ClassCastException.
     */
    private List values;
    private int labelColor;
    private int gridColor;
    private float barStrokeWidth;
    private int deepColor;
    private int lightColor;
    private int eyeMoveColor;
    private int awakeColor;
    private DateSelectListener listener;
    private Context context;
    /**
     * Index of the day whose card is drawn; -1 means no selection.
     */
    private int selectedDay = -1;
    /**
     * Hour count mapped to the full bar area; longer nights reach into the card space above.
     */
    private float maxHours = 12;
    private int dayCount = 30;
    private int maxValue = 500;
    private String date = "2023-06-20";
    private Paint thumbBgPaint;
    private int thumbTextColor;
    private int dateTextColor;
    private int thumbBgColor;
    private float thumbWidth;
    private float thumbHeight;
    private Paint dayTextPaint;
    /**
     * Space above the bars reserved for the card; it is added to every bar y.
     */
    private float chartOffsetY;
    /**
     * True from ACTION_DOWN until up, cancel or a move off the day without a long press.
     */
    private boolean pressed;
    /**
     * Set only while pressed; while true, moves keep the parent from intercepting and drag the
     * selection.
     */
    private boolean longPressActive;
    private LongPressTask longPressTask;
    private final String tag = "SleepMonthView";

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SleepWeekView);
        lightColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_light, getResources().getColor(ColorRes.cl_sleep_light2));
        deepColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_deep, getResources().getColor(ColorRes.cl_sleep_deep2));
        eyeMoveColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_eye_move, getResources().getColor(ColorRes.cl_sleep_eye));
        awakeColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_awake, getResources().getColor(ColorRes.cl_sleep_awake));
        labelColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_text, getResources().getColor(ColorRes.cl_sleep_thumb));
        gridColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_line, getResources().getColor(ColorRes.cl_driver));
        thumbTextColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_thumb, getResources().getColor(ColorRes.cl_sleep_thumb));
        dateTextColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_thumb2, getResources().getColor(ColorRes.cl_sleep_thumb2));
        thumbBgColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_thumb_bg, getResources().getColor(ColorRes.cl_sleep_thumb_bg));
        typedArray.recycle();
        // Both margins are 0; marginLeft is added to vertical positions, not horizontal ones.
        marginLeft = AppUtils.dipToPx(0f);
        marginTop = AppUtils.dipToPx(0f);
        // Bars are drawn as lines, so this stroke width is the bar thickness.
        barStrokeWidth = AppUtils.dipToPx(5);
        weekdayPaint = new Paint();
        weekdayPaint.setAntiAlias(true);
        weekdayPaint.setColor(labelColor);
        weekdayPaint.setTextSize(AppUtils.spToPx(context, 10.6f));
        dateLabelPaint = new Paint();
        dateLabelPaint.setAntiAlias(true);
        dateLabelPaint.setColor(labelColor);
        dateLabelPaint.setTextSize(AppUtils.spToPx(context, 10.6f));
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(AppUtils.dipToPx(1.5f));
        deepPaint = new Paint();
        deepPaint.setAntiAlias(true);
        deepPaint.setColor(deepColor);
        deepPaint.setStrokeWidth(barStrokeWidth);
        lightPaint = new Paint();
        lightPaint.setAntiAlias(true);
        lightPaint.setColor(lightColor);
        lightPaint.setStrokeWidth(barStrokeWidth);
        eyeMovePaint = new Paint();
        eyeMovePaint.setAntiAlias(true);
        eyeMovePaint.setColor(eyeMoveColor);
        eyeMovePaint.setStrokeWidth(barStrokeWidth);
        awakePaint = new Paint();
        awakePaint.setAntiAlias(true);
        awakePaint.setColor(awakeColor);
        awakePaint.setStrokeWidth(barStrokeWidth);
        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint.setStrokeWidth(AppUtils.dipToPx(1.0f));
        thumbBgPaint.setColor(thumbBgColor);
        thumbWidth = AppUtils.dipToPx(120.0f);
        chartOffsetY = AppUtils.dipToPx(87f);
        thumbHeight = AppUtils.dipToPx(57f);
        dayTextPaint = new Paint();
        dayTextPaint.setAntiAlias(true);
        // The task holds this view through a weak reference.
        longPressTask = new LongPressTask(this);
    }

    public SleepMonthView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public SleepMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public SleepMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    public void setData(List values, int maxHours, String day) {
        this.values = values;
        this.maxHours = maxHours;
        if(!day.isEmpty()){
            date = day;
        }
        // The day count comes from the passed string, not from the stored date.
        this.dayCount = DateUtils.getDaysInMonth(day);
        // Before the first measure, viewWidth and viewHeight are 0; onMeasure recomputes both
        // values. Example: viewHeight 600 px and chartOffsetY 240 px with maxHours 12 give 30 px
        // per hour.
        this.dayWidth = viewWidth / dayCount;
        this.valueScale = (viewHeight - marginLeft - chartOffsetY - marginTop) / this.maxHours;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i = 0; i < 7; i++) {
        }

        if(values != null && values.size() > 0){
            // For each day index, a linear search takes the first record whose time matches; days
            // without one get no bar.
            for(int i = 0; i < dayCount; i++) {
                ValueBean rv = null;
                for(ValueBean v: (List<ValueBean>)values){
                    if(v.getTime() == i){ //找到第i天的数据
                        rv = v;
                        break;
                    }
                }
                if(rv != null){ //填充数据
                    // Minutes become hours to match maxHours and valueScale.
                    float light = rv.getLightSleepDuration() / 60f;
                    float deep = rv.getDeepSleepDuration() / 60f;
                    float eyeMove = rv.getEyeMoveDuration() / 60f;
                    float awake = rv.getWakeSleepDuration() / 60f;
                    float all = light + deep + eyeMove + awake;

                    LogUtils.debug(tag, "deep = " + rv.toString());

                    // 每个数据点的X坐标，设在日期文字中央！
                    float x = (i + 0.5f) * dayWidth;
                    // Stacked bottom to top: deep, light, eye movement, awake, all above base y
                    // chartOffsetY + maxHours * valueScale. Example: scale 30, offset 240, 12
                    // hours puts the base at 600, and 2 h of deep sleep tops out at 540.
                    canvas.drawLine(x, marginLeft + chartOffsetY + (maxHours - deep) * valueScale, x, marginLeft + chartOffsetY + maxHours * valueScale, deepPaint);
                    canvas.drawLine(x, marginLeft + chartOffsetY + (maxHours - deep - light) * valueScale, x, marginLeft + chartOffsetY + (maxHours - deep) * valueScale, lightPaint);
                    canvas.drawLine(x, marginLeft + chartOffsetY + (maxHours - deep - light - eyeMove) * valueScale, x, marginLeft + chartOffsetY + (maxHours - deep - light) * valueScale, eyeMovePaint);
                    canvas.drawLine(x, marginLeft + chartOffsetY + (maxHours - all) * valueScale, x, marginLeft + chartOffsetY + (maxHours - deep - light - eyeMove) * valueScale, awakePaint);

                    //绘制选中的日期格子的信息
                    if(i == selectedDay && all > 0){
                        // Deep color is set for the connector line only and is restored before the
                        // card background is filled.
                        thumbBgPaint.setColor(deepColor);
                        //画竖线
                        canvas.drawLine(x, thumbHeight,
                                x, marginLeft + chartOffsetY + (maxHours - all) * valueScale - AppUtils.dipToPx(1f), thumbBgPaint);

                        // Example: thumbWidth 120 px and x 30 clamp the centre to 60, so the card
                        // spans 0 to 120.
                        float thumbXPos = x;
                        //调整使矩形始终在视图范围内
                        if (thumbXPos < thumbWidth / 2) {
                            thumbXPos = thumbWidth / 2;
                        } else if (thumbXPos > viewWidth - thumbWidth / 2) {
                            thumbXPos = viewWidth - thumbWidth / 2;
                        }
                        thumbBgPaint.setColor(thumbBgColor);
                        canvas.drawRoundRect(new RectF(thumbXPos - thumbWidth / 2, 0, thumbXPos + thumbWidth / 2, thumbHeight), AppUtils.dipToPx(6.7f), AppUtils.dipToPx(6.7f), thumbBgPaint);
                        dayTextPaint.setColor(thumbTextColor);
                        // Total minutes split into hours and remainder: 455 shows as 7 and 35;
                        // this uses totalDuration, not the stage sum.
                        int sleepValue = rv.getTotalDuration(); //获取睡眠时长
                        dayTextPaint.setTextSize(AppUtils.spToPx(context, 20));
                        String sleepValue_text1 = "" + sleepValue/60;
                        float sleepValue_text1_width = dayTextPaint.measureText(sleepValue_text1);

                        // The pieces are placed left to right by measured widths; left insets of
                        // 14, 15, 16 and 17 dp add 1 dp between pieces, all on a 28 dp baseline.
                        canvas.drawText(sleepValue_text1, thumbXPos - thumbWidth / 2 + AppUtils.dipToPx(14), AppUtils.dipToPx(28), dayTextPaint);
                        dayTextPaint.setTextSize(AppUtils.spToPx(context, 12));
                        String sleepValue_text2 = context.getString(StringRes.string_hour);
                        float sleepValue_text2_width = dayTextPaint.measureText(sleepValue_text2);

                        canvas.drawText(sleepValue_text2, thumbXPos - thumbWidth / 2 + AppUtils.dipToPx(15) + sleepValue_text1_width, AppUtils.dipToPx(28), dayTextPaint);

                        dayTextPaint.setTextSize(AppUtils.spToPx(context, 20));
                        String sleepValue_text3 = "" + sleepValue%60;
                        float sleepValue_text3_width = dayTextPaint.measureText(sleepValue_text3);

                        canvas.drawText(sleepValue_text3, thumbXPos - thumbWidth / 2 + AppUtils.dipToPx(16) + sleepValue_text1_width + sleepValue_text2_width, AppUtils.dipToPx(28), dayTextPaint);

                        dayTextPaint.setTextSize(AppUtils.spToPx(context, 12));
                        String sleepValue_text4 = context.getString(StringRes.string_minute_unit);
                        canvas.drawText(sleepValue_text4, thumbXPos - thumbWidth / 2 + AppUtils.dipToPx(17) + sleepValue_text1_width + sleepValue_text2_width + sleepValue_text3_width, AppUtils.dipToPx(28), dayTextPaint);

                        dayTextPaint.setColor(dateTextColor);
                        // The date line uses the 12 sp size left by the previous piece, on a 43 dp
                        // baseline.
                        String dateText = DateUtils.getDateString(rv.getTime(), date);
                        canvas.drawText(dateText, thumbXPos - thumbWidth / 2 + AppUtils.dipToPx(14), AppUtils.dipToPx(43), dayTextPaint);

                        // Called from onDraw, so the listener fires on every redraw while a day is
                        // selected, not only when the selection changes.
                        if(listener != null){
                            listener.onDateSelected(dateText);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever the spec mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int)viewWidth, (int)viewHeight);
        dayWidth = viewWidth / dayCount;
        valueScale = (viewHeight - marginLeft - chartOffsetY - marginTop) / this.maxHours;
    }

    /**
     * The weak reference lets the view be collected while a task is pending; run does nothing once
     * the view is gone.
     */
    private static class LongPressTask implements Runnable {
        private final WeakReference viewRef;

        LongPressTask(SleepMonthView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SleepMonthView view = (SleepMonthView) viewRef.get();
            if (view != null) {
                // 调用视图中的方法来处理长按
                performLongPress(view);
            }
        }
    }
    /**
     * Forwards to activateLongPress.
     */
    static void performLongPress(SleepMonthView view) {
        view.activateLongPress();
    }
    /**
     * Has no effect unless a press is still in progress.
     */
    private void activateLongPress() {
        if (pressed) {
            longPressActive = true;
            invalidate(); // 刷新视图以显示新的状态
        }
    }
    /**
     * Clears the selection only when no press is active; pressed is always false afterward.
     */
    private void resetSelection() {
        if (!pressed && selectedDay != -1) {
            selectedDay = -1;
            invalidate();
        }
        pressed = false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer actions fall into the default branch.
        switch (event.getAction()){
        case android.view.MotionEvent.ACTION_DOWN: {
            pressed = true;
            float x = event.getX();
            float y = event.getY();
            // Clamping keeps day non-negative; x equal to viewWidth gives day == dayCount, which
            // the range check rejects. Example: dayWidth 36 and x 100 give day 2.
            if (x < 0) {
                x = 0;
            } else if (x > viewWidth) {
                x = viewWidth;
            }
            
            int day = (int)(x / dayWidth);
            if(values != null && values.size() > 0 && day >= 0 && day < dayCount){
                ValueBean rv = null;
                for(ValueBean v: (List<ValueBean>)values){
                    if(v.getTime() == day){ //找到第day天的数据
                        rv = v;
                        break;
                    }
                }
                // Only a different day that has data selects and activates. Pressing the day
                // already selected leaves longPressActive false, so a later move to another day
                // clears the selection.
                if (rv != null && day != selectedDay) {
                    selectedDay = day;
                    activateLongPress();
                }
            }
            return super.onTouchEvent(event);
        }
        case android.view.MotionEvent.ACTION_MOVE: {
            float x = event.getX();
            float y = event.getY();
            if (x < 0) {
                x = 0;
            } else if (x > viewWidth) {
                x = viewWidth;
            }
            int currentDay = (int)(x / dayWidth);
            // A move within the same column changes nothing but the parent's interception.
            if (currentDay != selectedDay) {
                if (longPressActive) {
                    // Keeps the parent from taking the gesture while dragging across days.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (values != null && values.size() > 0 && currentDay >= 0 && currentDay < dayCount) {
                        ValueBean rv = null;
                        for (ValueBean v : (List<ValueBean>) values) {
                            if (v.getTime() == currentDay) {
                                rv = v;
                                break;
                            }
                        }
                        if (rv != null && currentDay != selectedDay) {
                            selectedDay = currentDay;
                            invalidate();
                        }
                    }
                } else {
                    // Without a long press, leaving the day hands the gesture back to the parent
                    // and clears the selection.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    pressed = false;
                    resetSelection();
                    return super.onTouchEvent(event);
                }
            } else {
                if (longPressActive) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    return super.onTouchEvent(event);
                }
            }
            break;
        }
        // Up, cancel and all other actions let the parent intercept again; the selection is left
        // unchanged, and up or cancel ends the press.
        default:
            getParent().requestDisallowInterceptTouchEvent(false);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                longPressActive = false;
            }
            return super.onTouchEvent(event);
        }
        // Reached only for moves handled while longPressActive.
        return true;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the date string built by DateUtils for the selected day.
     */
    public interface DateSelectListener{
        void onDateSelected(String date);
    }

}
