/*
 * Draws a twelve-column bar chart, one rounded bar per month, for values of one year, with a
 * tap-and-drag selection that shows a tooltip over the chosen month. setData (or its scale/unit
 * variants) stores the list, the vertical maximum and a start date, and onMeasure turns the view
 * size into the column gap and the pixels per value unit. onDraw then paints the background
 * columns, month labels, five grid lines and the data bars, and for the selected month a marker
 * line, a bubble with value, unit and date, and a callback to the listener. onTouchEvent maps the
 * finger's x to a column index and shares the touching, dragging and selectedIndex state with
 * enterDragMode and clearSelection to move or drop the selection.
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

public class StepYearView extends View {

    private float viewWidth;
    private float viewHeight;
    /**
     * Width of every column and also the stroke width of the three bar paints, so a drawn line is
     * exactly one column wide.
     */
    private float columnWidth;
    /**
     * Space between neighbouring columns, chosen so that twelve columns and eleven gaps fill
     * viewWidth exactly.
     */
    private float columnGap;
    /**
     * Band above the plot; the tooltip bubble is drawn from y = 0 to thumbHeight, so the 57 dp
     * bubble fits inside this 87 dp band.
     */
    private float topMargin;
    private float bottomMargin;

    private Paint normalPaint;
    private Paint beginPaint;
    private Paint endPaint;
    private Paint textPaint;
    // 网格线
    private Paint linePaint;
    /**
     * Raw list whose items are cast to ColumnChartView.ColumnEntry in onDraw; getTime() is used as
     * the column index and getData() as the value.
     */
    private List dataList;
    /**
     * Value that maps to the top grid line; it is the divisor for unitHeight, so each bar height
     * is relative to it.
     */
    private int maxValue = 2000;
    /**
     * Pixels per value unit: plot height (viewHeight minus both margins) divided by maxValue.
     */
    private float unitHeight;
    private float tooltipWidth;

    private final String TAG = "StepWeekView";
    /**
     * Divisor for displayed numbers only (axis labels and tooltip value); 0 means values are shown
     * unscaled.
     */
    private int valueScale;
    /**
     * Unit shown after the tooltip value; when empty or null the step_unit string resource is used
     * instead.
     */
    private String unitText;

    private int normalColor;// 柱子的正常颜色
    private int beginColor;// 柱子的开始颜色
    private int endColor;// 柱子的结束颜色
    private int lineColor;// 网格线颜色
    private int textColor;// 坐标文字颜色
    private int thumbColor;// 浮窗的步数颜色
    private int thumbBgColor;// 浮窗的背景颜色
    private int thumbTextColor;// 浮窗的日期颜色

    private final Context context;

    public StepYearView(Context context) {
        super(context);
        this.context = context;
        initAttrs(context, null);
    }

    public StepYearView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    public StepYearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(context, attrs);
    }

    /**
     * Receives the tooltip's date string each time onDraw draws a selected month, so it can fire
     * repeatedly for one selection.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String dateStr);
    }

    private float thumbHeight;
    private Paint thumbBgPaint;
    private Paint thumbTextPaint;

    /**
     * Reads the colours from the StepTouchView styleable, falling back to resource colours for any
     * attribute not set, then converts the fixed dp sizes and builds every Paint. The TypedArray
     * is recycled right after the reads, before any size work.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.StepTouchView);
        normalColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_normal,
                getResources().getColor(ColorRes.cl_step_normal));
        beginColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_begin,
                getResources().getColor(ColorRes.cl_step_begin));
        endColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_end,
                getResources().getColor(ColorRes.cl_step_end));
        lineColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_line,
                getResources().getColor(ColorRes.cl_bp_line));
        textColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_text,
                getResources().getColor(ColorRes.cl_step_text2));
        thumbColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_thumb,
                getResources().getColor(ColorRes.cl_step_text));
        thumbBgColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_thumb_bg,
                getResources().getColor(ColorRes.cl_step_thumb_bg));
        thumbTextColor = typedArray.getColor(
                StyleableRes.StepTouchView_touch_color_thumb_text,
                getResources().getColor(ColorRes.cl_step_text2));
        typedArray.recycle();

        // 将 10dp 转换为像素值
        touchSlop =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // These dp sizes are fixed; only columnWidth is reset later, in setData.
        topMargin = AppUtils.dipToPx(87);
        thumbHeight = AppUtils.dipToPx(57);
        bottomMargin = AppUtils.dipToPx(20);
        columnWidth = AppUtils.dipToPx(7.7f); // 设置柱子宽度

        normalPaint = new Paint();
        normalPaint.setStrokeWidth(columnWidth);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        // Round caps extend each bar by half the stroke width at both ends, which is why onDraw
        // insets bar ends by columnWidth / 2.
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

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        thumbBgPaint = new Paint();
        thumbBgPaint.setAntiAlias(true);
        thumbBgPaint.setColor(thumbBgColor);
        thumbBgPaint.setStrokeWidth(AppUtils.dipToPx(1));

        // The bubble width is fixed; onDraw clamps its left edge so this width stays inside the
        // view.
        tooltipWidth = AppUtils.dipToPx(120);
        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(thumbColor);
        thumbTextPaint.setTextSize(AppUtils.spToPx(context, 11.5f));

        // Holds only a weak reference to this view, so a pending run does not keep the view alive;
        // when run it calls enterDragMode.
        longPressTask = new LongPressTask(this);
    }

    /**
     * Keeps at most one decimal for axis labels, e.g. 2000 / 1000 gives "2" and 0.75 × 2 gives
     * "1.5"; DecimalFormat rounds half-even, so 1.25f becomes "1.2".
     */
    public String formatShort(float conv) {
        DecimalFormat numberFormat = new DecimalFormat("0.#");
        return numberFormat.format(conv);
    }

    /**
     * Keeps at most two decimals for the tooltip value, e.g. 3 gives "3" and 1.5 gives "1.5".
     */
    public String formatLong(float conv) {
        DecimalFormat numberFormat = new DecimalFormat("0.##");
        return numberFormat.format(conv);
    }

    private int columnCount = 12;
    private int defaultDuration = 500;
    private String startDate = "2023-06-20";

    /**
     * Replaces the data and maximum and drops any selection. It does not request a redraw itself.
     * If the view is already measured, unitHeight is recomputed at once, otherwise onMeasure
     * computes it. A maxHeight of 0 gives an infinite unitHeight through float division rather
     * than an exception.
     */
    public void setData(List data, int maxHeight, String start){
        dataList = data;
        maxValue = maxHeight;
        startDate = start;
        selectedIndex = -1;
        if (viewHeight != 0) {
            unitHeight = (viewHeight - topMargin - bottomMargin) / maxHeight;
        }

        columnCount = 12;
        columnWidth = AppUtils.dipToPx(7.7f); // 设置柱子宽度
        // Before measurement viewWidth is 0 and this gives a negative gap, which onMeasure later
        // replaces; e.g. with viewWidth 1100 px and columnWidth 20 px the gap is (1100 − 240) / 11
        // ≈ 78.2 px.
        columnGap = (viewWidth - columnWidth * columnCount) / (columnCount - 1); // 柱子间隔

        if (normalPaint != null) {
            normalPaint.setStrokeWidth(columnWidth);
        }
        if (beginPaint != null) {
            beginPaint.setStrokeWidth(columnWidth);
        }
        if (endPaint != null) {
            endPaint.setStrokeWidth(columnWidth);
        }
    }

    /**
     * Sets the scale before setData so the next draw divides displayed numbers by it.
     */
    public void setDataWithScale(List data, int maxHeight, String start, int scale) {
        valueScale = scale;
        setData(data, maxHeight, start);
    }

    /**
     * Stores the unit first, then goes through setDataWithScale and setData in turn.
     */
    public void setDataWithUnit(List data, int maxHeight, String start, int scale, String unit) {
        unitText = unit;
        setDataWithScale(data, maxHeight, start, scale);
    }

    /**
     * Paints from back to front: grey columns and month labels, grid lines and labels, data bars,
     * and last the marker and tooltip for the selection.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景柱及月份
        for (int i = 0; i < columnCount; i++) {
            // Centre x of column i is half a column plus i column widths and i gaps; with 20 px
            // columns and a 78.2 px gap, column 2 sits at 10 + 40 + 156.4 = 206.4 px.
            float startX = 0.5f * columnWidth + i * columnWidth + i * columnGap;
            // Inset by half the width so the round cap ends exactly on the top grid line, and
            // likewise on the baseline below.
            float startY = topMargin + columnWidth / 2;
            float endX = 0.5f * columnWidth + i * columnWidth + i * columnGap;
            float endY = viewHeight - bottomMargin - columnWidth / 2;

            // 计算线段的起点和终点坐标
            float startPointX = startX;
            float startPointY = startY;
            float endPointX = endX;
            float endPointY = endY;

            canvas.drawLine(startPointX, startPointY, endPointX, endPointY, normalPaint);
            String posStr = "" + (i+1);
            // The last label ("12") is moved 5 px further left than the others, keeping it further
            // from the right edge.
            if (i == 11) {
                canvas.drawText(posStr, 0.5f * columnWidth + i * columnWidth + i * columnGap - textPaint.measureText(posStr)/2 - 5,
                        viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            } else {
                canvas.drawText(posStr, 0.5f * columnWidth + i * columnWidth + i * columnGap - textPaint.measureText(posStr)/2,
                        viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            }
        }

        // Axis labels show maxValue divided by valueScale when a scale is set; grid line positions
        // still use the unscaled maxValue.
        float maxYValue = maxValue;
        if (valueScale != 0) {
            maxYValue = (float) maxValue / valueScale;
        }
        // 线
        canvas.drawLine(0f, topMargin, viewWidth, topMargin, linePaint);
        // Each label is right-aligned by subtracting its measured width from viewWidth and sits 4
        // dp above its line.
        canvas.drawText(formatShort(maxYValue),
                viewWidth - textPaint.measureText(formatShort(maxYValue)),
                topMargin - AppUtils.dipToPx(4), textPaint);

        // maxValue * 0.25 * unitHeight is a quarter of the plot height. This places the lines at
        // 100%, 75%, 50%, 25% and 0 of maxValue. The inner labels keep one decimal, like the top
        // label.
        canvas.drawLine(0f, topMargin + maxValue * 0.25f * unitHeight, viewWidth, topMargin + maxValue * 0.25f * unitHeight, linePaint);
        canvas.drawText(formatShort(maxYValue * 0.75f),
                viewWidth - textPaint.measureText(formatShort(maxYValue * 0.75f)),
                topMargin + maxValue * 0.25f * unitHeight - AppUtils.dipToPx(4), textPaint);

        canvas.drawLine(0f, topMargin + maxValue * 0.5f * unitHeight, viewWidth, topMargin + maxValue * 0.5f * unitHeight, linePaint);
        canvas.drawText(formatShort(maxYValue * 0.5f),
                viewWidth - textPaint.measureText(formatShort(maxYValue * 0.5f)),
                topMargin + maxValue * 0.5f * unitHeight - AppUtils.dipToPx(4), textPaint);

        canvas.drawLine(0f, topMargin + maxValue * 0.75f * unitHeight, viewWidth, topMargin + maxValue * 0.75f * unitHeight, linePaint);
        canvas.drawText(formatShort(maxYValue * 0.25f),
                viewWidth - textPaint.measureText(formatShort(maxYValue * 0.25f)),
                topMargin + maxValue * 0.75f * unitHeight - AppUtils.dipToPx(4), textPaint);

        // Baseline at the bottom of the plot area, labelled with a literal "0" that is not scaled.
        canvas.drawLine(0f, viewHeight - bottomMargin, viewWidth, viewHeight - bottomMargin, linePaint);
        canvas.drawText("0", viewWidth - textPaint.measureText("0"),
                viewHeight - bottomMargin - AppUtils.dipToPx(4), textPaint);

        // 画数据柱
        if (dataList != null && dataList.size() > 0) {
            int beginIndex = -1;
            // Items beyond the twelfth are ignored, since there are only twelve columns.
            int dataSize = dataList.size() <= columnCount ? dataList.size() : columnCount;
            for (int i = 0; i < dataSize; i++) {
                ColumnChartView.ColumnEntry entry = (ColumnChartView.ColumnEntry) dataList.get(i);
                // The entry's own time picks the column, not its list position, so the list may
                // skip months or be in any order.
                int pos = entry.getTime();
                int value = entry.getData();
                LogUtils.log(TAG, "pos = " + pos + " step = " + value);
                // Zero or negative values get no coloured bar, only the grey background column.
                if (value <= 0) {
                    // 数值不大于0不绘制数据
                    continue;
                }

                // Bar top in pixels, e.g. with topMargin 200, unitHeight 0.175 and value 1000: 200
                // + 1000 × 0.175 + 10 = 385 for a 20 px column.
                float startY = topMargin + (maxValue - value) * unitHeight + columnWidth / 2;
                float endY = viewHeight - bottomMargin - columnWidth / 2;
                // A value above maxValue would rise past the top grid line, so the top is pinned
                // there.
                if (startY < topMargin + columnWidth / 2) {
                    startY = topMargin + columnWidth / 2;
                }
                // When value × unitHeight is smaller than columnWidth, the top would pass below
                // the bottom end; it is set 1 dp above it, so the bar shows as a short rounded
                // stub.
                if (startY > endY) {
                    startY = endY - AppUtils.dipToPx(1);
                }

                // Selection is matched against the column (pos) and drawn with endPaint; all other
                // bars use beginPaint.
                if (pos == selectedIndex) {
                    // 图表颜色
                    float startPointX = pos * columnGap + (pos + 0.5f) * columnWidth;
                    float startPointY = startY;
                    float endPointX = pos * columnGap + (pos + 0.5f) * columnWidth;
                    float endPointY = endY;
                    canvas.drawLine(startPointX, startPointY, endPointX, endPointY, endPaint);
                    // Keeps the list index of the selected entry so the tooltip below can read the
                    // same entry.
                    beginIndex = i;
                } else {
                    // 图表颜色
                    float startPointX = pos * columnGap + (pos + 0.5f) * columnWidth;
                    float startPointY = startY;
                    float endPointX = pos * columnGap + (pos + 0.5f) * columnWidth;
                    float endPointY = endY;
                    canvas.drawLine(startPointX, startPointY, endPointX, endPointY, beginPaint);
                }
            }

            // The tooltip is drawn only if the selected column has an entry with a positive value,
            // because beginIndex is set only for bars that were drawn.
            if (selectedIndex != -1 && beginIndex > -1 && beginIndex < dataList.size()) {
                ColumnChartView.ColumnEntry entry =
                    (ColumnChartView.ColumnEntry) dataList.get(beginIndex);
                int value = entry.getData();
                float startY = topMargin + (maxValue - value) * unitHeight + columnWidth / 2;
                float endY = viewHeight - bottomMargin - columnWidth / 2;
                if (startY < topMargin + columnWidth / 2) {
                    startY = topMargin + columnWidth / 2;
                }

                if (startY > endY) {
                    startY = endY - AppUtils.dipToPx(1);
                }

                // 选中柱上方的标线
                thumbBgPaint.setColor(beginColor);
                // Vertical marker from the top of the view down to 1 dp above the selected bar's
                // rounded top; the bar top is recomputed with the same clamps as the bar loop.
                canvas.drawLine(0.5f * columnWidth + selectedIndex * columnWidth + selectedIndex * columnGap,
                    0,
                    0.5f * columnWidth + selectedIndex * columnWidth + selectedIndex * columnGap,
                    startY - columnWidth/2 - AppUtils.dipToPx(1), thumbBgPaint);

                // Bubble centred on the column, then clamped; e.g. a column centre of 10 px with a
                // 360 px bubble gives −170, pinned to 0.
                float leftButtonX = 0.5f * columnWidth + selectedIndex * columnWidth + selectedIndex * columnGap - tooltipWidth/2;
                if (leftButtonX < 0) {
                    leftButtonX = 0;
                } else if (leftButtonX > (viewWidth - tooltipWidth)) {
                    leftButtonX = viewWidth - tooltipWidth;
                }
                // 绘制气泡背景
                thumbBgPaint.setColor(thumbBgColor);
                // The bubble spans y = 0 to thumbHeight, inside the top margin band.
                RectF oval = new RectF(
                        leftButtonX,
                        0,
                    leftButtonX + tooltipWidth,
                        thumbHeight);
                canvas.drawRoundRect(oval, AppUtils.dipToPx(6.7f), AppUtils.dipToPx(6.7f), thumbBgPaint);

                thumbTextPaint.setColor(thumbColor);
                // 步数
                thumbTextPaint.setTextSize(AppUtils.spToPx(context, 20));
                // Without a scale the raw integer is shown; with one, e.g. 1234 / 100, formatLong
                // gives "12.34".
                String valueText = "" + entry.getData();
                if (valueScale != 0) {
                    valueText = formatLong((float) entry.getData() / (float)valueScale);
                }
                canvas.drawText(valueText,
                    leftButtonX + AppUtils.dipToPx(16),
                    AppUtils.dipToPx(28), thumbTextPaint);

                // Measured at 20 sp, before the size drops to 12 sp, so the unit text starts just
                // after the large value.
                float valueWidth = thumbTextPaint.measureText(valueText);
                thumbTextPaint.setTextSize(AppUtils.spToPx(context, 12));
                String stepText = context.getString(StringRes.step_unit);
                // A non-empty unit passed to setDataWithUnit replaces the default string resource.
                if (!TextUtils.isEmpty(unitText)) {
                    stepText = unitText;
                }
                canvas.drawText(stepText,
                    leftButtonX + valueWidth + AppUtils.dipToPx(19),
                    AppUtils.dipToPx(28), thumbTextPaint);

                // The date line uses the thumb text colour at the 12 sp size set above, built from
                // the entry's time offset and startDate with the pattern "yyyy-MM".
                thumbTextPaint.setColor(thumbTextColor);
                // 日期
                String dateStr = DateUtils.getOffsetDate(
                    entry.getTime(),
                    startDate, "yyyy-MM");
                canvas.drawText(dateStr,
                    leftButtonX + AppUtils.dipToPx(14),
                    AppUtils.dipToPx(43), thumbTextPaint);

                // Called from inside onDraw, so the listener runs on every redraw while a month
                // with data is selected.
                if (listener != null) {
                    listener.onDateSelected(dateStr);
                }
            }
        }
    }

    /**
     * Takes the raw sizes from the measure specs whatever their mode, then derives the column gap
     * and the pixels per value unit from them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);

        // With twelve columns there are eleven gaps, so the first column starts at x = 0 and the
        // last ends at viewWidth.
        columnGap = (viewWidth - columnWidth * columnCount) / (columnCount - 1);
        // Recomputed here because setData skips this step while viewHeight is still 0.
        unitHeight = (viewHeight - topMargin - bottomMargin) / maxValue;
    }

    /**
     * Position of the ACTION_DOWN, used to measure how far the finger has moved.
     */
    private float downX;
    private float downY;
    /**
     * Set once the finger passes touchSlop on either axis; until then moves only decide who owns
     * the gesture, and ACTION_UP counts as a click.
     */
    private boolean hasMoved;
    private int touchSlop;
    // 当前选中的索引
    private int selectedIndex = -1;
    /**
     * Column under the finger at the last processed event, used to tell when a move reaches a new
     * column.
     */
    private int touchIndex;

    /**
     * Set while this view claims the gesture; enterDragMode starts dragging only when this is set.
     */
    private boolean touching;
    /**
     * Once set, moving into a new column moves the selection instead of handing the gesture back
     * to the parent.
     */
    private boolean dragging;
    private Runnable longPressTask;

    /**
     * Down picks the column under the finger, moves go through the slop check first and then drag
     * the selection, up counts as a click only when the finger stayed within touchSlop, and cancel
     * resets the slop state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的位置和状态
                downX = event.getX();
                downY = event.getY();
                hasMoved = false;
                // Blocks parent interception from the first event so a scrolling parent cannot
                // take the gesture before the slop check decides.
                getParent().requestDisallowInterceptTouchEvent(true);
                touching = true;

                // 初始化索引
                float x = event.getX();
                if (x < 0) {
                    x = 0;
                } else if (x > viewWidth) {
                    x = viewWidth;
                }
                // Column index from x over the column pitch; with 20 px columns and a 78.2 px gap,
                // x = 300 gives 3. The gap comes from onMeasure, so x = viewWidth gives (12·cw +
                // 11·gap) / (cw + gap), which is below 12, so the index tops out at 11.
                touchIndex = (int) (x / (columnWidth + columnGap));
                // Tapping the already selected column changes nothing; since touching was just
                // set, enterDragMode always starts dragging here.
                if (selectedIndex != touchIndex) {
                    selectedIndex = touchIndex;
                    enterDragMode();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // The first moves only decide direction: once beyond touchSlop, mostly horizontal
                // keeps the gesture here and mostly vertical lets the parent intercept.
                if (!hasMoved) {
                    // 判断滑动距离是否超过最小滑动距离
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;

                    float offsetX = Math.abs(deltaX);
                    float offsetY = Math.abs(deltaY);
                    if (offsetX > touchSlop|| offsetY > touchSlop) {
                        hasMoved = true;
                        if (offsetX > offsetY) {
                            // 横向滑动，由本视图处理
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            // 纵向滑动，交给父布局
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return true;
                }

                // 已超过最小滑动距离，按拖动流程处理
                float mX = event.getX();
                // Clamped like ACTION_DOWN so a finger outside the view maps to the first or last
                // column.
                if (mX < 0) {
                    mX = 0;
                } else if (mX > viewWidth) {
                    mX = viewWidth;
                }
                int moveIndex = (int) (mX / (columnWidth + columnGap));

                // 移动到了新的索引位置
                if (moveIndex != touchIndex && moveIndex != selectedIndex) {
                    // While dragging, the selection follows the finger and the view redraws.
                    if (dragging) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touching = true;
                        selectedIndex = moveIndex;
                        touchIndex = moveIndex;
                        invalidate();
                        return true;
                    } else {
                        // 交还事件给父布局
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touching = false;
                        clearSelection();
                        // Without dragging, the selection is dropped and the event goes to the
                        // default View handling.
                        return super.onTouchEvent(event);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touching = true;
                    return true;
                }

            case MotionEvent.ACTION_UP:
                // A drag or scroll beyond touchSlop is not reported as a click.
                if (!hasMoved) {
                    performClick();
                }
                return true;
            // Falls through to the default handling after resetting the slop flag.
            case MotionEvent.ACTION_CANCEL:
                hasMoved = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs the default click handling, including any OnClickListener, from ACTION_UP when the
     * finger never passed touchSlop.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Starts dragging and selects the touched column only while a touch is active; otherwise it
     * only lets the parent intercept again.
     */
    private void enterDragMode() {
        if (touching) {
            dragging = true;
            selectedIndex = touchIndex;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Redraws only when something was selected, which also removes the tooltip.
     */
    private void clearSelection() {
        if (selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }
    }

    /**
     * Static nested class holding the view only weakly, so the task does not keep the view in
     * memory.
     */
    private static class LongPressTask implements Runnable {
        private final WeakReference<StepYearView> viewRef;

        LongPressTask(StepYearView stepWeekView) {
            this.viewRef = new WeakReference<>(stepWeekView);
        }

        @Override
        public void run() {
            // 尝试获取弱引用对象
            StepYearView view = viewRef.get();
            // 检查对象是否仍存在（未被垃圾回收）
            if (view != null) {
                // Goes through the static helper, which calls enterDragMode, so it only starts
                // dragging if a touch is still active.
                StepYearView.handleLongPress(view);
            }
        }
    }

    // 进入拖动模式
    private static void handleLongPress(StepYearView view) {
        view.enterDragMode();
    }

    /**
     * Optional callback; while it is null, selections are drawn but not reported.
     */
    private OnDateSelectedListener listener;
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
