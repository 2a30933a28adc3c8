/*
 * Draws a column chart with a rounded background track for each column, a rounded bar for each
 * entry, five horizontal grid lines with scaled labels, and a bubble over the selected column
 * showing its value, unit and a date. Callers pass entries through setData or one of its two
 * wrappers, which store the scale, unit and start date in fields. onMeasure derives the column gap
 * and vertical scale from the measured size, and onDraw reads all of these. Touch handling maps an
 * x position to a column index, stores it in selectedIndex and redraws. onDraw then highlights the
 * matching bar and passes the bubble's date to the registered listener. Whether the parent may
 * intercept the gesture depends on drag direction and selection state.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

public class StepWeekView extends View {
    private final Context context;
    private final String TAG = "StepWeekView";
    private int normalColor;
    private int beginColor;
    private int endColor;
    private int lineColor;
    private int textColor;
    private int thumbColor;
    private int thumbBgColor;
    private int thumbTextColor;

    private Paint normalPaint;
    private Paint beginPaint;
    private Paint endPaint;

    private Paint axisTextPaint;
    private float bottomPadding;
    private Paint bubbleTextPaint;
    private Paint bubblePaint;

    private Paint linePaint;
    private int unitValue;

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;
    private Runnable pendingTask;

    // Holds the view weakly and re-applies the pressed state when run
    private static class DelayedUpdateTask implements Runnable {
        /**
         * A raw WeakReference, so run() has to cast what get() returns back to StepWeekView.
         */
        private final WeakReference view;
        DelayedUpdateTask(StepWeekView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void run() {
            StepWeekView view = (StepWeekView) this.view.get();
            if (view != null) {
                handleDelayedUpdate(view);
            }
        }
    }

    /**
     * Static bridge so the static nested task can reach the instance method without keeping a
     * strong reference to the view.
     */
    static void handleDelayedUpdate(StepWeekView view) {
        view.updateTouchState();
    }
    /**
     * While pressed, this marks the selection as active, moves selectedIndex to the touched column
     * and blocks parent interception. Otherwise it only hands interception back to the parent.
     */
    private void updateTouchState() {
        if (pressed) {
            selectionActive = true;
            selectedIndex = touchIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
    /**
     * Redraws only when a selection actually existed, so repeated calls with nothing selected cost
     * nothing.
     */
    private void clearSelection() {
        if (selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }
    }
    /**
     * Column index under the most recent press. ACTION_MOVE compares against it so that small
     * drags inside one column keep the selection.
     */
    private int touchIndex;
    private boolean pressed;
    public interface OnStepSelectedListener {
        void onStepSelected(String date);
    }

    private OnStepSelectedListener listener;

    /**
     * Default top of the vertical scale in raw units. setData replaces it, and yScale divides by
     * it.
     */
    private int maxValue = 2000;
    /**
     * A column position as returned by ColumnEntry.getTime(), not a list index; -1 means nothing
     * is selected.
     */
    private int selectedIndex = -1;

    /**
     * Resolves each colour from the styled attributes, falling back to a colour resource. It then
     * fixes the layout sizes and builds every paint, so it must run before the first measure or
     * draw.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.StepTouchView);
        normalColor = ta.getColor(StyleableRes.StepTouchView_touch_color_normal, getResources().getColor(ColorRes.cl_step_normal));
        beginColor = ta.getColor(StyleableRes.StepTouchView_touch_color_begin,getResources().getColor(ColorRes.cl_step_begin));
        endColor = ta.getColor(StyleableRes.StepTouchView_touch_color_end, getResources().getColor(ColorRes.cl_step_end));
        lineColor = ta.getColor(StyleableRes.StepTouchView_touch_color_line, getResources().getColor(ColorRes.cl_bp_line));
        textColor = ta.getColor(StyleableRes.StepTouchView_touch_color_text, getResources().getColor(ColorRes.cl_step_text2));
        thumbColor = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb, getResources().getColor(ColorRes.cl_step_text));
        thumbBgColor = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb_bg, getResources().getColor(ColorRes.cl_step_thumb_bg));
        thumbTextColor = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb_text, getResources().getColor(ColorRes.cl_step_text2));
        ta.recycle();
        // 10dp movement threshold that separates a tap from a drag in onTouchEvent.
        touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics());

        topPadding = AppUtils.dipToPx(87f);
        bubbleHeight = AppUtils.dipToPx(57f);
        bottomPadding = AppUtils.dipToPx(4f);
        columnWidth = AppUtils.dipToPx(7.7f);

        normalPaint = new Paint();
        // Bar paints use round caps, which extend each line by half the stroke width past its
        // endpoints. That is why onDraw insets every bar and track by columnWidth / 2.
        normalPaint.setStrokeWidth(columnWidth);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeCap(Paint.Cap.ROUND);

        beginPaint = new Paint();
        beginPaint.setStrokeWidth(columnWidth);
        beginPaint.setAntiAlias(true);
        beginPaint.setStrokeCap(Paint.Cap.ROUND);
        beginPaint.setColor(beginColor);

        endPaint = new Paint();
        endPaint.setStrokeWidth(columnWidth);
        endPaint.setAntiAlias(true);
        endPaint.setStrokeCap(Paint.Cap.ROUND);
        endPaint.setColor(endColor);

        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(textColor);
        axisTextPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(thumbBgColor);
        bubblePaint.setStrokeWidth(AppUtils.dipToPx(1f));

        bubbleWidth = AppUtils.dipToPx(120f);

        bubbleTextPaint = new Paint();
        bubbleTextPaint.setAntiAlias(true);
        bubbleTextPaint.setColor(thumbColor);
        bubbleTextPaint.setTextSize(AppUtils.spToPx(context, 11.5f));

        pendingTask = new DelayedUpdateTask(this);
    }

    /**
     * One decimal place at most, used for axis labels: 2000 with unitValue 1000 gives "2", and
     * 1500 / 1000 gives "1.5".
     */
    public String formatValue(float value) {
        DecimalFormat df = new DecimalFormat("0.#");
        return df.format(value);
    }

    private float topPadding;
    private float bubbleHeight;
    private float bubbleWidth;

    private List data;

    /**
     * Two decimal places at most, used in the bubble: 1234 / 1000 = 1.234 gives "1.23".
     */
    public String formatPrecise(float value) {
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(value);
    }

    /**
     * Stores the entries and scale and clears any selection. yScale is recomputed only once the
     * view has a height; otherwise onMeasure computes it. Before the first measure viewWidth is 0,
     * so the gap computed here is only provisional until onMeasure recomputes it.
     */
    public void setData(List list, int maxValue, String startDate, int columnCount) {
        data = list;
        this.maxValue = maxValue;
        selectedIndex = -1;
        if (viewHeight != 0) {
            yScale = (viewHeight - topPadding - bottomPadding) / maxValue;
        }
        this.columnCount = columnCount;
        this.columnWidth = AppUtils.dipToPx(7.7f);
        // Spreads the remaining width evenly between the columns. With viewWidth 700, a
        // columnWidth of 20 and 7 columns, the gap is (700 - 140) / 6 ≈ 93.3, so the last column
        // ends exactly at 700.
        this.columnGap = (viewWidth - columnWidth * columnCount) / (columnCount - 1);
        if (normalPaint != null) {
            normalPaint.setStrokeWidth(columnWidth);
        }
        if (beginPaint != null) {
            beginPaint.setStrokeWidth(columnWidth);
        }
        if (endPaint != null) {
            endPaint.setStrokeWidth(columnWidth);
        }
        this.startDate = startDate;
        invalidate();
    }

    /**
     * Sets the divisor for labels and bubble values before delegating. 0 leaves raw values
     * unscaled.
     */
    public void setDataWithScale(List list, int maxValue, String startDate, int columnCount, int factor) {
        unitValue = factor;
        setData(list, maxValue, startDate, columnCount);
    }

    /**
     * A non-empty unit here replaces the string resource shown after the bubble value.
     */
    public void setDataWithUnit(List list, int maxValue, String startDate, int columnCount, int factor, String unit) {
        unitText = unit;
        setDataWithScale(list, maxValue, startDate, columnCount, factor);
    }

    private int columnCount = 7;
    /**
     * Pixels per raw unit. With a height of 400, padding of 100 and 10, and maxValue 2000, it is
     * 290 / 2000 = 0.145.
     */
    private float yScale;
    private float columnWidth;
    private float columnGap;
    private String startDate = "2023-06-20";
    private String unitText;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background track for every column, even ones with no data, inset by half the stroke at
        // both ends.
        for (int i = 0; i < columnCount; i++) {
            canvas.drawLine(i * columnWidth + i * columnGap + columnWidth * 0.5f, topPadding + columnWidth / 2f, i * columnWidth + i * columnGap + columnWidth * 0.5f, viewHeight - bottomPadding - columnWidth / 2f, normalPaint);
        }
        // Labels show maxValue divided by unitValue, then 75%, 50% and 25% of that, on lines
        // spaced at a quarter of the plot height.
        float tempValue = maxValue;
        if (unitValue != 0) {
            tempValue = tempValue / unitValue;
        }
        // Each label is right-aligned by measuring its text and sits 4dp above its grid line.
        canvas.drawLine(0f, topPadding, viewWidth, topPadding, linePaint);
        canvas.drawText(formatValue(tempValue), viewWidth - axisTextPaint.measureText(formatValue(tempValue)), topPadding - AppUtils.dipToPx(4f), axisTextPaint);
        canvas.drawLine(0f, topPadding + maxValue * 0.25f * yScale, viewWidth, topPadding + maxValue * 0.25f * yScale, linePaint);
        canvas.drawText(formatValue(tempValue * 0.75f), viewWidth - axisTextPaint.measureText(formatValue(tempValue * 0.75f)), topPadding + maxValue * 0.25f * yScale - AppUtils.dipToPx(4f), axisTextPaint);
        canvas.drawLine(0f, topPadding + maxValue * 0.5f * yScale, viewWidth, topPadding + maxValue * 0.5f * yScale, linePaint);
        canvas.drawText(formatValue(tempValue * 0.5f), viewWidth - axisTextPaint.measureText(formatValue(tempValue * 0.5f)), topPadding + maxValue * 0.5f * yScale - AppUtils.dipToPx(4f), axisTextPaint);
        canvas.drawLine(0f, topPadding + maxValue * 0.75f * yScale, viewWidth, topPadding + maxValue * 0.75f * yScale, linePaint);
        canvas.drawText(formatValue(tempValue * 0.25f), viewWidth - axisTextPaint.measureText(formatValue(tempValue * 0.25f)), topPadding + maxValue * 0.75f * yScale - AppUtils.dipToPx(4f), axisTextPaint);
        canvas.drawLine(0f, viewHeight - bottomPadding, viewWidth, viewHeight - bottomPadding, linePaint);
        canvas.drawText("0", viewWidth - axisTextPaint.measureText("0"), viewHeight - bottomPadding - AppUtils.dipToPx(4f), axisTextPaint);
        if (data != null && data.size() > 0) {
            int count = data.size();
            // Only the first columnCount entries are drawn, and any extra entries are ignored.
            if (count > columnCount) {
                count = columnCount;
            } else {
                count = data.size();
            }
            int selectedIdx = -1;
            for (int i = 0; i < count; i++) {
                // Bars are placed by entry.getTime(), not by list order. selectedIdx keeps the
                // list index so the bubble can look up the same entry.
                ColumnChartView.ColumnEntry entry = (ColumnChartView.ColumnEntry) data.get(i);
                int index = entry.getTime();
                int value = entry.getData();
                LogUtils.log(TAG, "pos = " + index + " step = " + value);
                // Entries with a value of zero or less draw no bar, so they cannot become the
                // bubble's entry even when their column is selected.
                if (value > 0) {
                    //column y
                    float startY = topPadding + (maxValue - value) * yScale + columnWidth / 2f;
                    float stopY = viewHeight - bottomPadding - columnWidth / 2f;
                    // Values above maxValue would start above the plot, so they are pinned to the
                    // top.
                    if (startY < topPadding + columnWidth / 2f) {
                        startY = topPadding + columnWidth / 2f;
                    }
                    // Very small values can start below the bottom endpoint. They are drawn as a
                    // 1dp bar instead so the round cap still shows.
                    if (startY > stopY) {
                        startY = stopY - AppUtils.dipToPx(1f);
                    }
                    if (index == selectedIndex) {
                        canvas.drawLine(index * columnWidth + index * columnGap + columnWidth * 0.5f, startY, index * columnWidth + index * columnGap + columnWidth * 0.5f, stopY, endPaint);
                        selectedIdx = i;
                    } else {
                        canvas.drawLine(index * columnWidth + index * columnGap + columnWidth * 0.5f, startY, index * columnWidth + index * columnGap + columnWidth * 0.5f, stopY, beginPaint);
                    }
                }
            }
            int dataIndex = selectedIdx;
            // selected column: marker line and value bubble
            if (selectedIndex != -1 && dataIndex > -1 && dataIndex < data.size()) {
                ColumnChartView.ColumnEntry entry = (ColumnChartView.ColumnEntry) data.get(dataIndex);
                float floatY = topPadding + (maxValue - entry.getData()) * yScale + columnWidth / 2f;
                float stopY = viewHeight - bottomPadding - columnWidth / 2f;
                if (floatY < topPadding + columnWidth / 2f) {
                    floatY = topPadding + columnWidth / 2f;
                }
                if (floatY > stopY) {
                    floatY = stopY - AppUtils.dipToPx(1f);
                }
                bubblePaint.setColor(beginColor);
                // Vertical marker from the top edge down to just above the selected bar's rounded
                // cap, drawn in the bar colour before the paint switches to the bubble colour.
                canvas.drawLine(selectedIndex * columnWidth + selectedIndex * columnGap + columnWidth * 0.5f, 0, selectedIndex * columnWidth + selectedIndex * columnGap + columnWidth * 0.5f, floatY - columnWidth / 2f - AppUtils.dipToPx(1f), bubblePaint);
                // Centres the bubble on the column, then clamps it into [0, viewWidth -
                // bubbleWidth] so it never overflows either edge.
                float startX = selectedIndex * columnWidth + selectedIndex * columnGap + columnWidth * 0.5f - bubbleWidth / 2f;
                if (startX < 0) {
                    startX = 0;
                } else if (startX > viewWidth - bubbleWidth) {
                    startX = viewWidth - bubbleWidth;
                }
                bubblePaint.setColor(thumbBgColor);
                RectF circle = new RectF(startX, 0, startX + bubbleWidth, bubbleHeight);
                canvas.drawRoundRect(circle, AppUtils.dipToPx(6.7f), AppUtils.dipToPx(6.7f), bubblePaint);
                bubbleTextPaint.setColor(thumbColor);
                // bubbleTextPaint's size and colour are changed several times during each draw.
                // Any other use of this paint must set both first.
                bubbleTextPaint.setTextSize(AppUtils.spToPx(context, 20f));
                String valueText = entry.getData() + "";
                if (unitValue != 0) {
                    valueText = formatPrecise(((float) entry.getData() / (float) unitValue)) + "";
                }
                canvas.drawText(valueText, startX + AppUtils.dipToPx(16f), AppUtils.dipToPx(28f), bubbleTextPaint);
                float width = bubbleTextPaint.measureText(valueText);
                bubbleTextPaint.setTextSize(AppUtils.spToPx(context, 12f));
                String unit = context.getString(StringRes.step_unit);
                if (!TextUtils.isEmpty(unitText)) {
                    unit = unitText;
                }
                // The unit is placed after the measured width of the 20sp value so the two never
                // overlap.
                canvas.drawText(unit, startX + width + AppUtils.dipToPx(19f), AppUtils.dipToPx(28f), bubbleTextPaint);
                bubbleTextPaint.setColor(thumbTextColor);
                // The date comes from the entry's column position applied to startDate.
                String date = DateUtils.formatDayOffset(entry.getTime(), startDate);
                canvas.drawText(date, startX + AppUtils.dipToPx(14f), AppUtils.dipToPx(43f), bubbleTextPaint);
                // Called on every redraw while the bubble is visible, so the listener may receive
                // the same date many times.
                if (listener != null) {
                    listener.onStepSelected(date);
                }
            }
        }
    }

    private float viewWidth;
    private float viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so wrap_content fills the space the parent
        // offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
        // Recomputed here because setData may have run before the width and height were known.
        columnGap = (viewWidth - columnWidth * columnCount) / (columnCount - 1);
        yScale = (viewHeight - topPadding - bottomPadding) / maxValue;
    }

    public StepWeekView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    /**
     * The context is kept for string lookups and sp conversion during drawing.
     */
    public StepWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public StepWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private int defaultValue = 500;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN selects the column under the finger at once. ACTION_MOVE first decides
        // between horizontal and vertical and then tracks the finger. ACTION_UP clicks only when
        // no drag happened.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                pressed = true;
                float x2 = event.getX();
                // x is clamped into the view so the index stays within 0 to columnCount - 1. With
                // a column pitch of 113.3, x = 250 gives column 2 and x = 700 gives column 6.
                if (x2 < 0) {
                    x2 = 0;
                } else if (x2 > viewWidth) {
                    x2 = viewWidth;
                }
                int position2 = (int) ((x2) / (columnWidth + columnGap));
                touchIndex = position2;
                // updateTouchState is called only when the column changes. A press on the already
                // selected column keeps the existing state.
                if (selectedIndex != position2) {
                    selectedIndex = position2;
                    updateTouchState();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until movement passes touchSlop, the event only decides ownership. A mainly
                // horizontal drag keeps the gesture in the view, and a mainly vertical drag lets
                // the parent scroll.
                if (!moved) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        if (Math.abs(dx) > Math.abs(dy)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return true;
                }
                float x = event.getX();
                if (x < 0) {
                    x = 0;
                } else if (x > viewWidth) {
                    x = viewWidth;
                }
                int position = (int) (x / (columnWidth + columnGap));
                // Staying on the touched or selected column keeps the gesture without redrawing.
                if (position == touchIndex || position == selectedIndex) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    pressed = true;
                    return true;
                }
                // selectionActive is set by updateTouchState and is not reset anywhere in this
                // class, so once set, drags move the selection to the column under the finger.
                if (selectionActive) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    pressed = true;
                    selectedIndex = position;
                    touchIndex = position;
                    invalidate();
                    return true;
                }
                // Without an active selection, leaving the column gives the gesture back to the
                // parent and removes the highlight.
                getParent().requestDisallowInterceptTouchEvent(false);
                pressed = false;
                clearSelection();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // The selection stays visible after the finger lifts; only a drag that did not
                // pass the threshold counts as a click.
                if (!moved) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                moved = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setListener(OnStepSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Checked in ACTION_MOVE to decide whether a drag across columns moves the highlight or
     * releases the gesture to the parent.
     */
    private boolean selectionActive;
}
