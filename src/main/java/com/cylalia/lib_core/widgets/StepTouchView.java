/*
 * Draws a 24-column hourly bar chart and lets the user select a column by touch. Along the bottom
 * are hour labels, and the chart has four labelled grid lines, a zero line and a tooltip box over
 * the selected column. setData and its two wrappers store the entries, the top-of-scale value, an
 * optional divisor and an optional unit. onMeasure and setData both derive columnGap and
 * pixelPerUnit from the view size, and onDraw reads them. onTouchEvent turns the finger's x into a
 * column index, sets selectedIndex and redraws; a delayed LongPressTask then lets a held finger
 * slide the selection across columns while the parent is kept from scrolling.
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
import com.cylalia.lib_core.tool.LogUtils;

import java.text.DecimalFormat;
import java.util.List;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

public class StepTouchView extends View {


    /**
     * Unit drawn after the tooltip value; when null or empty, the string resource step_unit is
     * drawn instead.
     */
    private  String unitText;


    /**
     * Runs longPressDelay ms after a down on a new column. If touchDown is still set, it marks the
     * gesture as a long press and keeps the parent from intercepting. Later moves in onTouchEvent
     * then drag the selection instead of clearing it. Otherwise the parent is allowed to intercept
     * again.
     */
    private  void triggerLongPress() {
        if (touchDown) {
            longPressed =true;
            selectedIndex = touchIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Invalidates only when a column was actually selected, so calling it with no selection costs
     * no redraw.
     */
    private void clearSelection() {
        if (selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }
    }

    /**
     * Pads to two digits: 7 gives "07:00" and 13 gives "13:00". The tooltip also passes 24, which
     * gives "24:00" as the end of the last hour range.
     */
    private String formatHour(int h) {
        if (h > 9) return h + ":00";
        return "0" + h + ":00";
    }

    /**
     * Holds the view weakly, so a queued task does not keep the view reachable; if the view is
     * gone, run does nothing.
     */
    private static class LongPressTask implements Runnable {
        private final java.lang.ref.WeakReference<StepTouchView> viewRef;

        LongPressTask(StepTouchView view) {
            this.viewRef = new java.lang.ref.WeakReference<>(view);
        }

        @Override
        public void run() {
            StepTouchView v = viewRef.get();
            if (v != null) v.triggerLongPress();
        }
    }

    private final String tag = "StepView";

    private Paint normalPaint;
    private Paint beginPaint;
    private Paint endPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint thumbPaint;
    private Paint thumbTextPaint;
    private final Context context;

    private float columnWidth;  //柱状图宽度
    private float columnGap; //柱状图之间的间隙
    private float bottomMargin;
    private float topMargin;

    private int colorNormal;
    private int colorBegin;
    private int colorEnd;
    private int colorText;
    private int colorLine;
    private int colorThumb;
    private int colorThumbBg;
    private int colorThumbText;

    private float viewWidth;
    private float viewHeight;
    /**
     * Value mapped to the top grid line; setData replaces it with its height argument. Bars are
     * scaled against it, and grid labels show it divided by divisor.
     */
    private float maxValue = 2000;
    /**
     * Pixels per data unit: the plot height (viewHeight minus topMargin and bottomMargin) divided
     * by maxValue.
     */
    private float pixelPerUnit;
    private float thumbWidth;
    private float thumbHeight;
    /**
     * onDraw casts each element to ColumnChartView.ColumnEntry, so an element of any other type
     * throws at draw time.
     */
    private List data;
    /**
     * Zero shows values unscaled; any other value divides the grid labels and the tooltip value,
     * but not the bar heights.
     */
    private int divisor;

    /**
     * Column index from 0 to 23, or -1 for none. It is compared with each entry's getTime() / 60,
     * not with a list index.
     */
    private int selectedIndex = -1;
    private boolean touchDown;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * 10dp in pixels, e.g. 30 px at density 3; moving beyond it on either axis starts a drag.
     */
    private int touchSlop;
    /**
     * Column under the last down, or under the finger during a long-press drag.
     */
    private int touchIndex;
    private int columnCount = 24;
    private boolean longPressed;

    /**
     * Milliseconds a press on a new column must still be down before triggerLongPress marks it as
     * a long press.
     */
    private int longPressDelay = 500;
    private Runnable longPressTask;

    public StepTouchView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public StepTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public StepTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Each colour falls back to a colour resource when the attribute is absent from the
        // layout.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.StepTouchView);
        colorNormal = ta.getColor(StyleableRes.StepTouchView_touch_color_normal, getResources().getColor(ColorRes.cl_step_normal));
        colorBegin = ta.getColor(StyleableRes.StepTouchView_touch_color_begin, getResources().getColor(ColorRes.cl_step_begin));
        colorEnd = ta.getColor(StyleableRes.StepTouchView_touch_color_end, getResources().getColor(ColorRes.cl_step_end));
        colorText = ta.getColor(StyleableRes.StepTouchView_touch_color_text, getResources().getColor(ColorRes.cl_step_text2));
        colorLine = ta.getColor(StyleableRes.StepTouchView_touch_color_line, getResources().getColor(ColorRes.cl_bp_line));
        colorThumb = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb, getResources().getColor(ColorRes.cl_step_text));
        colorThumbBg = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb_bg, getResources().getColor(ColorRes.cl_step_thumb_bg));
        colorThumbText = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb_text, getResources().getColor(ColorRes.cl_step_text2));


        ta.recycle();

        this.touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());


        // The tooltip box occupies y 0 to thumbHeight (57dp), above the top grid line at 87dp; the
        // 20dp bottom margin holds the hour labels.
        topMargin = AppUtils.dipToPx(87);
        thumbHeight = AppUtils.dipToPx(57);
        bottomMargin = AppUtils.dipToPx(20);
        columnWidth = AppUtils.dipToPx(7.7f);


        normalPaint = new Paint();
        // Stroke width equals the column width, and a round cap extends half a width past each
        // end. That is why onDraw insets line ends by columnWidth / 2.
        normalPaint.setStrokeWidth(columnWidth);
        normalPaint.setColor(colorNormal);
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeCap(Paint.Cap.ROUND);

        beginPaint = new Paint();
        beginPaint.setStrokeWidth(columnWidth);
        beginPaint.setAntiAlias(true);
        beginPaint.setStrokeCap(Paint.Cap.ROUND);
        beginPaint.setColor(colorBegin);

        endPaint = new Paint();
        endPaint.setStrokeWidth(columnWidth);
        endPaint.setAntiAlias(true);
        endPaint.setStrokeCap(Paint.Cap.ROUND);
        endPaint.setColor(colorEnd);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(colorText);
        textPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(colorLine);
        linePaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(colorThumbBg);
        thumbPaint.setStrokeWidth(AppUtils.dipToPx(1));

        thumbWidth = AppUtils.dipToPx(120);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(colorThumb);
        thumbTextPaint.setTextSize(AppUtils.spToPx(context, 11.5f));

        // Created once, so the same Runnable instance is posted on every down.
        longPressTask = new LongPressTask(this);


    }

    /**
     * 保留 1 位小数的方法
     */
    public String formatOneDecimal(float value) {
        // "0.#" drops a zero fraction: 2000 / 1000 gives "2", and 1500 / 1000 gives "1.5".
        DecimalFormat df = new DecimalFormat("0.#");
        return df.format(value);
    }

    /**
     * 保留 2 位小数的方法
     */
    public String formatTwoDecimals(float value) {
        // Keeps up to two fraction digits: 1234 / 1000 gives "1.23", and 500 / 1000 gives "0.5".
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(value);
    }

    /**
     * Replaces the data and the scale and clears any selection. pixelPerUnit is updated here only
     * once the view has a height; before the first measure, onMeasure computes it.
     */
    public void setData(List data, int height) {
        this.data = data;
        this.maxValue = height;
        this.selectedIndex = -1;
        if (viewHeight != 0) {
            pixelPerUnit = (viewHeight - topMargin - bottomMargin) / maxValue;
        }

        // Restores 24 columns and the column width, then spreads the leftover width over 23 gaps.
        // E.g. viewWidth 1080 and columnWidth 23.1 give (1080 - 554.4) / 23 ≈ 22.85. Before the
        // first measure viewWidth is 0, so the gap is negative until onMeasure recomputes it.
        columnCount = 24;
        columnWidth = AppUtils.dipToPx(7.7f);
        columnGap = (viewWidth - columnCount * columnWidth) / (columnCount - 1);
        if (normalPaint != null) {
            normalPaint.setStrokeWidth(columnWidth);
        }

        if (beginPaint != null) {
            beginPaint.setStrokeWidth(columnWidth);
        }
        if (endPaint != null) {
            endPaint.setStrokeWidth(columnWidth);
        }
        invalidate();

    }

    /**
     * The divisor affects only the labels and the tooltip value; bars still use raw values against
     * maxValue.
     */
    public void setDataWithDivisor(List data, int height, int divisor) {
        this.divisor = divisor;
        setData(data, height);
    }

    public void setDataWithUnit(List data, int height, int divisor, String unit) {
        this.unitText = unit;
        setDataWithDivisor(data, height, divisor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Column i is centred at i * (columnWidth + columnGap) + columnWidth / 2, so the first
        // track starts at x 0 and the last ends at viewWidth.
        for (int i = 0; i < columnCount; i++) {
            canvas.drawLine(i * columnWidth + columnWidth * 0.5f + i * columnGap, topMargin + columnWidth / 2f, i * columnWidth + columnWidth * 0.5f + i * columnGap, viewHeight - bottomMargin - columnWidth / 2f, normalPaint);
            // "00:00" starts at column 0's centre, "24:00" ends at column 23's centre, and
            // "06:00", "12:00" and "18:00" are centred on their columns.
            if (i == 0) {
                canvas.drawText("00:00", i * columnWidth + columnWidth * 0.5f + i * columnGap, viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            } else if (i == 23) {
                canvas.drawText("24:00", i * columnWidth + columnWidth * 0.5f + i * columnGap - textPaint.measureText("24:00"), viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            } else if (i % 6 == 0) {
                String text;
                if (i < 10) {
                    text = "0" + i + ":00";
                } else {
                    text = i + ":00";
                }

                canvas.drawText(text, i * columnWidth + columnWidth * 0.5f + i * columnGap - textPaint.measureText(text) / 2f, viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            }

        }

        // The top label sits right-aligned 4dp above its line and shows maxValue, or maxValue /
        // divisor when a divisor is set.
        canvas.drawLine(0, topMargin, viewWidth, topMargin, linePaint);
        float height = maxValue;
        if (divisor != 0) {
            height = maxValue / divisor;
        }
        canvas.drawText(formatOneDecimal(height), viewWidth - textPaint.measureText(formatOneDecimal(height)), topMargin - AppUtils.dipToPx(4), textPaint);

        // Lines at one quarter, one half and three quarters of the plot height are labelled 75%,
        // 50% and 25% of the top value. E.g. maxValue 2000 with divisor 1000 gives labels 2, 1.5,
        // 1 and 0.5.
        canvas.drawLine(0, topMargin + maxValue * 0.25f * pixelPerUnit, viewWidth, topMargin + maxValue * 0.25f * pixelPerUnit, linePaint);

        float height2 = height * 0.75f;
        canvas.drawText(formatOneDecimal(height2), viewWidth - textPaint.measureText(formatOneDecimal(height2)), topMargin + maxValue * 0.25f * pixelPerUnit - AppUtils.dipToPx(4), textPaint);

        float height3 = height * 0.5f;
        canvas.drawLine(0, topMargin + maxValue * 0.5f * pixelPerUnit, viewWidth, topMargin + maxValue * 0.5f * pixelPerUnit, linePaint);
        canvas.drawText(formatOneDecimal(height3), viewWidth - textPaint.measureText(formatOneDecimal(height3)), topMargin + maxValue * 0.5f * pixelPerUnit - AppUtils.dipToPx(4), textPaint);

        float height4 = height * 0.25f;
        canvas.drawLine(0, topMargin + maxValue * 0.75f * pixelPerUnit, viewWidth, topMargin + maxValue * 0.75f * pixelPerUnit, linePaint);
        canvas.drawText(formatOneDecimal(height4), viewWidth - textPaint.measureText(formatOneDecimal(height4)), topMargin + maxValue * 0.75f * pixelPerUnit - AppUtils.dipToPx(4), textPaint);


        canvas.drawLine(0, viewHeight - bottomMargin, viewWidth, viewHeight - bottomMargin, linePaint);
        canvas.drawText("0", viewWidth - textPaint.measureText("0"), viewHeight - bottomMargin - AppUtils.dipToPx(4), textPaint);


        float stopY = 0;



        int count = 0;
        if (data != null && data.size() > 0) {
            // Draws at most 24 entries; entries beyond the 24th are ignored.
            count = (data.size() > columnCount ? columnCount : data.size());


            // List index of the entry in the selected column, used for the tooltip. It stays -1
            // when that column has no positive entry, so no tooltip is drawn; if two entries map
            // to the same column, the later one wins.
            int index = -1;

            for (int i = 0; i < count; i++) {


                ColumnChartView.ColumnEntry columnEntry = (ColumnChartView.ColumnEntry) data.get(i);


                // The column comes from the entry's time, not its list position: time 810 gives
                // column 13.
                int position = columnEntry.getTime() / 60;
                int value = columnEntry.getData();
                LogUtils.log(tag, "pos = " + position + " step = " + value);

                if (value > 0) {
                    // A value equal to maxValue reaches topMargin + columnWidth / 2, the highest
                    // point that keeps the round cap inside; larger values are clamped there. E.g.
                    // with a 600 px plot and maxValue 2000 (0.3 px per unit), a value of 1000
                    // gives stopY = topMargin + 300 + columnWidth / 2.
                    stopY = topMargin + (maxValue - value) * pixelPerUnit + columnWidth / 2f;


                    float bottomY = viewHeight - bottomMargin;

                    bottomY = bottomY - columnWidth / 2f;

                    if (stopY < topMargin + columnWidth / 2f) {
                        stopY = topMargin + columnWidth / 2f;

                    }

                    // A tiny value would put the top below the bottom end, so a 1dp stub is drawn
                    // instead and any positive hour stays visible.
                    if (stopY > bottomY) {
                        stopY = bottomY - AppUtils.dipToPx(1);
                    }

                    if (position == selectedIndex) {
                        index = i;
                        canvas.drawLine(position * columnWidth + columnWidth * 0.5f + position * columnGap, stopY, position * columnWidth + columnWidth * 0.5f + position * columnGap, bottomY, endPaint);
                    } else {
                        canvas.drawLine(position * columnWidth + columnWidth * 0.5f + position * columnGap, stopY, position * columnWidth + columnWidth * 0.5f + position * columnGap, bottomY, beginPaint);
                    }


                }

            }

            //最后在画thumb,要不被遮住了
            if (selectedIndex == -1) {
                //不需要画任何东西
            } else {

                if (index > -1 && index < data.size()) {

                    // Recomputes the selected bar's top as in the loop, so the indicator line can
                    // stop just above the bar's cap.
                    ColumnChartView.ColumnEntry columnEntry = (ColumnChartView.ColumnEntry) data.get(index);

                    float chartValue = columnEntry.getData ();
                    stopY = topMargin + (maxValue - chartValue) * pixelPerUnit + columnWidth / 2f;


                    float bottomY = viewHeight - bottomMargin;

                    bottomY = bottomY - columnWidth / 2f;

                    if (stopY < topMargin + columnWidth / 2f) {
                        stopY = topMargin + columnWidth / 2f;

                    }
                    if (stopY > bottomY) {
                        stopY = bottomY - AppUtils.dipToPx(1);

                    }
                    // thumbPaint is shared: it draws the 1dp indicator from the top of the view
                    // down to the bar in colorBegin, then is switched back to colorThumbBg for the
                    // box.
                    thumbPaint.setColor(colorBegin);
                    canvas.drawLine((selectedIndex + 0.5f) * columnWidth + selectedIndex * columnGap, 0, (selectedIndex + 0.5f) * columnWidth + selectedIndex * columnGap, stopY - columnWidth / 2 - AppUtils.dipToPx(1), thumbPaint);

                    //画线结束


                    //画thumb开始
                    float thumbLeft = (selectedIndex + 0.5f) * columnWidth + selectedIndex * columnGap - thumbWidth / 2;
                    // The box is centred on the column but clamped inside the view, so near the
                    // first and last columns it sits against the edge.
                    if (thumbLeft < 0) {
                        thumbLeft = 0;
                    } else if (thumbLeft > viewWidth - thumbWidth) {
                        thumbLeft = viewWidth - thumbWidth;
                    }

                    thumbPaint.setColor(colorThumbBg);

                    RectF rectF = new RectF(thumbLeft, 0, thumbWidth + thumbLeft, thumbHeight);
                    float roundValue = AppUtils.dipToPx(6.7f);
                    canvas.drawRoundRect(rectF, roundValue, roundValue, thumbPaint);

                    thumbTextPaint.setColor(colorThumb);
                    // The size is reset on every draw because the same paint is shrunk to 12sp for
                    // the unit and the hour range below.
                    thumbTextPaint.setTextSize(AppUtils.spToPx(context, 20));
                    // Without a divisor the raw integer is shown, e.g. "1234"; with divisor 1000
                    // it becomes "1.23".
                    String thumbText = "" + columnEntry.getData();
                    if (divisor != 0) {
                        float entryData = (float) columnEntry.getData();
                        thumbText = formatTwoDecimals(entryData / divisor);
                    }

                    canvas.drawText(thumbText, thumbLeft + AppUtils.dipToPx(16), AppUtils.dipToPx(28), thumbTextPaint);

                    float textSize = thumbTextPaint.measureText(thumbText);
                    thumbTextPaint.setTextSize(AppUtils.spToPx(context, 12));

                    String unit=context.getString(StringRes.step_unit);
                    if(!TextUtils.isEmpty(unitText)){
                        unit=unitText;
                    }

                    // The unit starts after the value's measured width plus 19dp, so it follows
                    // the number whatever its length.
                    canvas.drawText(unit, thumbLeft + textSize + AppUtils.dipToPx(19), AppUtils.dipToPx(28), thumbTextPaint);


                    thumbTextPaint.setColor(colorThumbText);

                    // Hour range from the entry's time, e.g. 810 minutes gives "13:00-14:00".
                    canvas.drawText(formatHour(columnEntry.getTime() / 60) + "-" + formatHour((columnEntry.getTime() / 60) + 1), thumbLeft + AppUtils.dipToPx(14), AppUtils.dipToPx(43), thumbTextPaint);



                }


            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given, whatever the measure mode, then derives the gap and scale
        // from them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);

        columnGap = (viewWidth - columnCount * columnWidth) / (columnCount - 1);
        pixelPerUnit = (viewHeight - topMargin - bottomMargin) / maxValue;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                this.dragging = false;
                longPressed = false;
                //屏蔽父控件的滑动
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDown = true;
                float x = event.getX();


                if (x < 0) {
                    x = 0;
                } else if (x > viewWidth) {
                    x = viewWidth;
                }

                // One column plus one gap per index, and clamping x to the view keeps the result
                // within 0..23. E.g. 1080 / 45.95 ≈ 23.5 gives 23.
                x = x / (columnWidth + columnGap);
                touchIndex = (int) x;

                // Touching a new column selects it at once; a press held for longPressDelay then
                // counts as a long press. Touching the column already selected leaves the
                // selection unchanged.
                if (selectedIndex != touchIndex) {
                    selectedIndex = (int) x;
                    invalidate();
                    postDelayed(longPressTask, longPressDelay);

                }

                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, reaching a column other than the touched and selected ones either
                // moves the selection (after a long press) or clears it and lets the parent take
                // the gesture.
                if (dragging) {
                    x = event.getX();
                    if (x < 0) {
                        x = 0;
                    } else if (x > viewWidth) {
                        x = viewWidth;
                    }
                    x = x / (columnWidth + columnGap) ;
                    int position = (int) x;
                    if (position != touchIndex && position != selectedIndex) {
                        if (longPressed) {

                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchDown = true;
                            selectedIndex = position;
                            touchIndex = position;
                            invalidate();
                            return true;
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            touchDown = false;
                            clearSelection();
                            return super.onTouchEvent(event);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touchDown = true;
                    }
                } else {
                    // Until movement exceeds touchSlop nothing changes. After that, a mostly
                    // horizontal move keeps the parent from intercepting, and a mostly vertical
                    // one lets it scroll.
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    float adx = Math.abs(dx);
                    float ady = Math.abs(dy);
                    if (adx > touchSlop || ady > touchSlop) {

                        dragging = true;
                        if (adx > ady) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);

                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a click.
                if (!dragging) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // 继续交给父类处理

            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


}
