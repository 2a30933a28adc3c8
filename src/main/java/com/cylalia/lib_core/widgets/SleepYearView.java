/*
 * Draws a twelve-column chart of sleep per month, stacking deep, light, eye-move and awake
 * durations into one bar per column, and lets the user pick a column by touch. onMeasure and
 * setData derive the column width and the pixel height of one hour, and onDraw reads both. The
 * touch handler and onDraw share selectedIndex, touching and pressHeld. A finger that lands on a
 * column with data selects it and sets pressHeld. Later moves then switch the selection across
 * columns, and onDraw paints a marker and a summary box over the selected bar and passes its month
 * label to the listener.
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

import java.lang.ref.WeakReference;
import java.util.List;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

/**
 * Entries are matched to columns by ValueBean.getTime(), so a column with no entry of that time
 * stays empty. Each entry's durations are read as minutes and plotted as hours.
 */
public class SleepYearView extends View {
    private final String tag = "SleepYearView";

    private final Context context;

    /**
     * Month labels in the summary box are formatted against this value through
     * DateUtils.formatMonth. setData replaces it only with a non-empty string.
     */
    private String date = "2023-06-20";
    private int lightColor;
    private int deepColor;
    private int eyeMoveColor;
    private int awakeColor;
    private int textColor;
    private int lineColor;
    private int thumbColor;
    private int thumbColor2;
    private int thumbBgColor;

    private float viewWidth;
    private float viewHeight;
    private float topPadding;
    private float bottomPadding;
    /**
     * Pixel height of one vertical unit, which is one hour, since each duration is divided by 60
     * before being scaled by it.
     */
    private float unitHeight;
    private float barWidth;

    private Paint headerPaint;
    private Paint footerPaint;
    private Paint linePaint;
    private Paint deepPaint;
    private Paint lightPaint;
    private Paint eyeMovePaint;
    private Paint awakePaint;
    private Paint thumbPaint;

    /**
     * Index of the highlighted month column, or -1 when none is selected. Both touch paths set it,
     * and resetTouch clears it.
     */
    private int selectedIndex = -1;

    private float columnWidth;
    /**
     * Number of vertical units the plot area is split into, which is also the hour value at the
     * top of the chart. It is float so the divisions in onMeasure and setData are not truncated.
     */
    private float columnCount = 12;
    /**
     * Raw list whose elements are cast to SleepHistogramView.ValueBean wherever they are read.
     */
    private List entries;

    private OnDateSelectedListener listener;
    /**
     * touching is true from ACTION_DOWN until the gesture ends or leaves the column. pressHeld is
     * set only while touching and makes moves change the selection instead of clearing it.
     */
    private boolean touching;
    private boolean pressHeld;
    private InvalidateTask invalidateTask;
    private int animDuration = 500;

    private float boxWidth;
    private float chartOffset;
    private float markerBottom;
    private Paint textPaint;

    public SleepYearView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public SleepYearView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public SleepYearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    public interface OnDateSelectedListener {
        void onSelected(String month);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads the SleepWeekView attribute set, so the same XML attributes configure this view.
        // Each color falls back to a color resource when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SleepWeekView);

        lightColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_light, getResources().getColor(ColorRes.cl_sleep_light2));
        deepColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_deep, getResources().getColor(ColorRes.cl_sleep_deep2));
        eyeMoveColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_eye_move, getResources().getColor(ColorRes.cl_sleep_eye));
        awakeColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_awake, getResources().getColor(ColorRes.cl_sleep_awake));
        textColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_text, getResources().getColor(ColorRes.cl_sleep_thumb));
        lineColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_line, getResources().getColor(ColorRes.cl_driver));
        thumbColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_thumb, getResources().getColor(ColorRes.cl_sleep_thumb));
        thumbColor2 = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_thumb2, getResources().getColor(ColorRes.cl_sleep_thumb2));
        thumbBgColor = typedArray.getColor(StyleableRes.SleepWeekView_sleep_week_thumb_bg, getResources().getColor(ColorRes.cl_sleep_thumb_bg));

        // The TypedArray must be recycled after the last read and must not be touched afterwards.
        typedArray.recycle();

        topPadding = AppUtils.dipToPx(0);
        bottomPadding = AppUtils.dipToPx(0);
        barWidth = AppUtils.dipToPx(10);

        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(textColor);
        headerPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        footerPaint = new Paint();
        footerPaint.setAntiAlias(true);
        footerPaint.setColor(textColor);
        footerPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(AppUtils.dipToPx(1.5f));

        deepPaint = new Paint();
        deepPaint.setAntiAlias(true);
        deepPaint.setColor(deepColor);
        // Bars are drawn as vertical lines, so the stroke width of the four segment paints sets
        // the bar thickness to barWidth.
        deepPaint.setStrokeWidth(barWidth);

        lightPaint = new Paint();
        lightPaint.setAntiAlias(true);
        lightPaint.setColor(lightColor);
        lightPaint.setStrokeWidth(barWidth);

        eyeMovePaint = new Paint();
        eyeMovePaint.setAntiAlias(true);
        eyeMovePaint.setColor(eyeMoveColor);
        eyeMovePaint.setStrokeWidth(barWidth);

        awakePaint = new Paint();
        awakePaint.setAntiAlias(true);
        awakePaint.setColor(awakeColor);
        awakePaint.setStrokeWidth(barWidth);

        // A single fill paint serves both the marker line and the summary box background. onDraw
        // sets its color before each of those draws.
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(AppUtils.dipToPx(1));
        thumbPaint.setColor(thumbBgColor);

        // Box width, the top of the plot area and the bottom of the summary box, in pixels. The
        // bars start chartOffset below the top so the box above them never overlaps a bar.
        boxWidth = AppUtils.dipToPx(120f);
        chartOffset = AppUtils.dipToPx(87f);
        markerBottom = AppUtils.dipToPx(57f);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        invalidateTask = new InvalidateTask(this);
    }


    /**
     * columnCount here replaces the vertical unit count, not the number of month columns, which
     * stays fixed at 12.
     */
    public void setData(List data, int columnCount, String date) {
        entries = data;
        this.columnCount = columnCount;
        if (!date.isEmpty())
            this.date = date;
        // Recomputed right away so the next draw uses the new unit count. If the view has not been
        // measured yet, viewHeight is 0 and the value stays off until onMeasure recomputes it.
        unitHeight = (viewHeight - topPadding - chartOffset - bottomPadding) / this.columnCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < 12; ++i) {
        }
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < 12; ++i) {
                // x of the column centre. With columnWidth 30 px, column 3 is centred at 3.5 × 30
                // = 105 px.
                float barStart = (i + 0.5f) * columnWidth;
                SleepHistogramView.ValueBean bean = null;
                // Linear scan that takes the first entry whose time equals the column index. Later
                // duplicates for the same month are ignored.
                for (Object value : this.entries) {
                    if (((SleepHistogramView.ValueBean) value).getTime() == i) {
                        bean = (SleepHistogramView.ValueBean) value;
                        break;
                    }
                }

                if (bean != null) {
                    float deepHour = bean.getDeepSleepDuration() / 60.0f;
                    float lightHour = bean.getLightSleepDuration() / 60.0f;
                    float eyeMoveHour = bean.getEyeMoveDuration() / 60.0f;
                    float awakeHour = bean.getWakeSleepDuration() / 60.0f;
                    // The total gives the top of the stacked bar, and the awake segment ends
                    // there.
                    float totalHour = deepHour + lightHour + eyeMoveHour + awakeHour;

                    LogUtils.log(tag, "deep = " + bean.toString());

                    // Segments stack upward from the bottom line at chartOffset + columnCount ×
                    // unitHeight. For example, with chartOffset 87, unitHeight 20 and columnCount
                    // 12, the bottom is at 327. A deep value of 90 minutes is 1.5 h, so its top is
                    // 87 + 10.5 × 20 = 297.
                    canvas.drawLine(barStart, topPadding + chartOffset + (columnCount - deepHour) * unitHeight, barStart, topPadding + chartOffset + (columnCount) * unitHeight, deepPaint);
                    LogUtils.log(tag, "deepY1 = " + (topPadding + chartOffset + (columnCount - deepHour) * unitHeight) + " deepY2 = " + (topPadding + chartOffset + (columnCount) * unitHeight));
                    // Light sits on top of deep, eye-move on top of light and awake on top. Each
                    // segment runs between the cumulative sums of the durations below it.
                    canvas.drawLine(barStart, topPadding + chartOffset + (columnCount - deepHour - lightHour) * unitHeight, barStart, topPadding + chartOffset + (columnCount - deepHour) * unitHeight, lightPaint);
                    LogUtils.log(tag, "lightY1 = " + (topPadding + chartOffset + (columnCount - deepHour - lightHour) * unitHeight) + " lightY2 = " + (topPadding + chartOffset + (columnCount - deepHour) * unitHeight));
                    canvas.drawLine(barStart, topPadding + chartOffset + (columnCount - deepHour - lightHour - eyeMoveHour) * unitHeight, barStart, topPadding + chartOffset + (columnCount - deepHour - lightHour) * unitHeight, eyeMovePaint);
                    LogUtils.log(tag, "eyeY1 = " + (topPadding + chartOffset + (columnCount - deepHour - lightHour - eyeMoveHour) * unitHeight) + " eyeY2 = " + (topPadding + chartOffset + (columnCount - deepHour - lightHour) * unitHeight));
                    canvas.drawLine(barStart, topPadding + chartOffset + (columnCount - totalHour) * unitHeight, barStart, topPadding + chartOffset + (columnCount - deepHour - lightHour - eyeMoveHour) * unitHeight, awakePaint);
                    LogUtils.log(tag, "awakeY1 = " + (topPadding + chartOffset + (columnCount - totalHour) * unitHeight) + " awakeY2 = " + (topPadding + chartOffset + (columnCount - deepHour - lightHour - eyeMoveHour) * unitHeight));

                    // The marker and box are drawn only for the selected column, and only if it
                    // has a non-zero total, so an all-zero entry can be selected without showing a
                    // box.
                    if (i == selectedIndex && totalHour > 0) {
                        thumbPaint.setColor(deepColor);
                        // Marker line from the bottom of the summary box down to 1 dp above the
                        // bar top, in deepColor.
                        canvas.drawLine(barStart, markerBottom, barStart, topPadding + chartOffset + (columnCount - totalHour) * unitHeight - AppUtils.dipToPx(1), thumbPaint);

                        // boxLeft is the box's horizontal centre, clamped so the whole box stays
                        // inside the view. With a 120 px box in a 360 px view, column 0 (centre
                        // 15) is moved to 60 and the box spans 0–120.
                        float boxLeft = barStart;
                        if (boxLeft < boxWidth / 2f) {
                            boxLeft = boxWidth / 2f;
                        } else if (boxLeft > viewWidth - boxWidth / 2f) {
                            boxLeft = viewWidth - boxWidth / 2f;
                        }
                        thumbPaint.setColor(thumbBgColor);
                        canvas.drawRoundRect(new RectF(boxLeft - boxWidth / 2f, 0, boxLeft + boxWidth / 2f, markerBottom),
                                AppUtils.dipToPx(6.7f), AppUtils.dipToPx(6.7f), thumbPaint);

                        textPaint.setColor(thumbColor);
                        // Total minutes come from the entry's own total, not the sum of the four
                        // segments, and are split into hours and minutes. For example, 455 gives
                        // "7" and "35".
                        int totalSleep = bean.getTotalDuration();
                        textPaint.setTextSize(AppUtils.spToPx(context, 20));
                        // Each text run starts after the measured widths of the runs before it, so
                        // text size must be set before each measureText. The 14/15/16/17 dp
                        // offsets add 1 dp of spacing per gap.
                        float hourLen = textPaint.measureText(totalSleep / 60 + "");
                        canvas.drawText(totalSleep / 60 + "", boxLeft - boxWidth / 2f + AppUtils.dipToPx(14), AppUtils.dipToPx(28), textPaint);

                        textPaint.setTextSize(AppUtils.spToPx(context, 12));
                        String hourUnitText = context.getString(StringRes.string_hour);
                        float hourUnitLen = textPaint.measureText(hourUnitText);
                        canvas.drawText(hourUnitText, boxLeft - boxWidth / 2f + AppUtils.dipToPx(15) + hourLen, AppUtils.dipToPx(28), textPaint);

                        textPaint.setTextSize(AppUtils.spToPx(context, 20));
                        float minuteLen = textPaint.measureText(totalSleep % 60 + "");
                        canvas.drawText(totalSleep % 60 + "", boxLeft - boxWidth / 2f + AppUtils.dipToPx(16) + hourLen + hourUnitLen, AppUtils.dipToPx(28), textPaint);

                        textPaint.setTextSize(AppUtils.spToPx(context, 12));
                        String minuteUnitText = context.getString(StringRes.string_minute_unit);
                        canvas.drawText(minuteUnitText, boxLeft - boxWidth / 2f + AppUtils.dipToPx(17) + hourLen + hourUnitLen + minuteLen, AppUtils.dipToPx(28), textPaint);

                        textPaint.setColor(thumbColor2);
                        // Second line of the box uses thumbColor2 at the 43 dp baseline, below the
                        // 28 dp duration line.
                        String dateText = DateUtils.formatMonth(bean.getTime(), date);
                        canvas.drawText(dateText,boxLeft - boxWidth / 2f + AppUtils.dipToPx(14), AppUtils.dipToPx(43), textPaint);

                        // Runs on every draw while a column is selected, so the listener can
                        // receive the same label more than once.
                        if (listener != null)
                            listener.onSelected(dateText);
                    }
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as the view size whatever the measure mode is.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
        LogUtils.log(tag, "width= " + viewWidth + " height = " + viewHeight);
        // Set whenever width is non-zero, so later size changes update the column width.
        if (viewWidth != 0) {
            // Twelve equal columns. Touch input divides x by this value to get a month index.
            columnWidth = viewWidth / 12f;
        }
        // Same formula as in setData, so whichever runs last decides unitHeight for the current
        // size and unit count.
        unitHeight = (viewHeight - topPadding - chartOffset - bottomPadding) / columnCount;
    }

    /**
     * Runnable that reaches the view only through a weak reference, so a queued instance does not
     * keep the view alive. When run, it does nothing if the view has been collected.
     */
    private static class InvalidateTask implements Runnable {
        private final WeakReference viewRef;

        InvalidateTask(SleepYearView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void run() {
            // Null once the view has been garbage collected, in which case nothing is refreshed.
            SleepYearView view = (SleepYearView) this.viewRef.get();
            if (view != null) {
                SleepYearView.refreshView(view);
            }
        }
    }

    static void refreshView(SleepYearView view) {
        view.setPressHeld();
    }

    /**
     * Marks the press as held and redraws, but only while a finger is down, so a late call after
     * the gesture ended has no effect.
     */
    private void setPressHeld() {
        if (touching) {
            pressHeld = true;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // ACTION_DOWN selects a column only if it has an entry and differs from the current
        // selection. Only that case sets pressHeld.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            // select the month column under the finger
            float touchX = e.getX();
            float touchY = e.getY();

            // x is clamped into the view first. At x = viewWidth the index becomes 12, which the
            // index < 12 check then rejects.
            if (touchX < 0)
                touchX = 0;
            else if (touchX > viewWidth)
                touchX = viewWidth;
            // Column index by integer division. With columnWidth 30, x = 95 gives index 3.
            int index = (int) (touchX / columnWidth);
            SleepHistogramView.ValueBean bean = null;
            if (entries != null && entries.size() > 0 && index >= 0 && index < 12) {
                for (Object chartEntry : this.entries) {
                    if (((SleepHistogramView.ValueBean) chartEntry).getTime() == index) {
                        bean = (SleepHistogramView.ValueBean) chartEntry;
                        break;
                    }
                }

                if (bean != null) {
                    if (index != selectedIndex) {
                        selectedIndex = index;
                        setPressHeld();
                    }
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float touchX = e.getX();
            float touchY = e.getY();

            if (touchX < 0)
                touchX = 0;
            else if (touchX > viewWidth)
                touchX = viewWidth;
            // ACTION_MOVE branches on whether the finger has crossed into another column and
            // whether the press is held.
            int index = (int) (touchX / columnWidth);
            if (index != selectedIndex) {
                // During a held press the parent is asked not to intercept, so a horizontal drag
                // moves the selection instead of scrolling a container. The move event is
                // consumed.
                if (pressHeld) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    SleepHistogramView.ValueBean bean = null;
                    if (entries != null && entries.size() > 0 && index >= 0 && index < 12) {
                        for (Object chartEntry : this.entries) {
                            if (((SleepHistogramView.ValueBean) chartEntry).getTime() == index) {
                                bean = (SleepHistogramView.ValueBean) chartEntry;
                                break;
                            }
                        }

                        if (bean != null) {
                            if (index != selectedIndex) {
                                selectedIndex = index;
                                invalidate();
                            }
                        }
                    }

                    return true;
                }

                // Crossing into another column without a held press returns the gesture to the
                // parent and clears the selection.
                this.getParent().requestDisallowInterceptTouchEvent(false);
                touching = false;
                resetTouch();
            } else if (pressHeld) {
                // Staying in the same column during a held press keeps the parent from taking the
                // gesture.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        } else {
            // Every other action releases the parent. Only UP and CANCEL end the press, and the
            // selection stays visible after release.
            this.getParent().requestDisallowInterceptTouchEvent(false);
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                pressHeld = false;
                touching = false;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Clears the selection only when no finger is down, then redraws. touching is forced false in
     * every case.
     */
    private void resetTouch() {
        if (!touching && selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }

        touching = false;
    }

    /**
     * The listener is called from onDraw with the formatted month of the selected column.
     */
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
