/*
 * Draws a seven-column stacked bar chart of sleep, one column per day index 0 to 6, and shows a
 * tooltip above the column the user touches. setData stores the records and the vertical scale,
 * and onMeasure derives the column width and the pixels per hour from the view size. onDraw pairs
 * each column with the record whose getTime equals its index and stacks deep, light, eye-move and
 * awake segments upward from the bottom edge. onTouchEvent turns the finger's x into a column and
 * updates selectedIndex and the touching and dragging flags. The next onDraw renders the tooltip
 * for selectedIndex and passes its date to the listener.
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

/**
 * 睡眠周（最近7天）数据图表
 */
public class SleepWeekView extends View {

    /**
     * Log tag used by every LogUtils.log call in this class.
     */
    private final String tag = "SleepWeekView";

    /**
     * Kept for spToPx sizing and for loading the unit strings while drawing.
     */
    private final Context context;

    private int lightColor; // 浅睡线条颜色
    private int deepColor; // 深睡线条颜色
    private int eyeMoveColor;   // 快速动眼线条颜色
    private int awakeColor;  // 清醒线条颜色
    private int textColor;  // 文字的颜色
    private int lineColor;   // 刻度线的颜色
    private int timeTextColor;  // 文字的颜色
    private int dateTextColor;   // 日期文字的颜色
    private int tooltipBackgroundColor;   // 悬浮提示背景颜色
    private Paint hourLabelPaint;   // 画小时刻度的画笔
    private Paint axisTitlePaint;
    private Paint linePaint;    // 刻度画笔
    private Paint deepPaint;    // 深睡画笔
    private Paint lightPaint;   // 浅睡画笔
    private Paint eyeMovePaint;   // 快速动眼
    private Paint awakePaint;   // 清醒画笔
    private Paint tooltipPaint;   // 悬浮提示背景画笔
    private float viewWidth; // 控件的宽度
    private float viewHeight; // 控件的高度
    private float paddingTop;     // 控件上内边距
    private float paddingBottom;  // 控件下内边距
    /**
     * Set in onMeasure to viewWidth / 7. Bars are centred in their slot, and touch x is divided by
     * it to find the column. For example, a view 700 px wide gives 100 px slots, so day 2 is
     * centred at 250.
     */
    private float columnWidth; // 柱子的间隔宽
    /**
     * 控件的高度减去顶、底的内边距，除以小时数，得到每小时的单位长度
     */
    private float unitHeight;  // 单位时间间隔长度
    /**
     * Stroke width of the four segment paints, so each drawLine renders as a bar 12dp wide centred
     * on its x.
     */
    private float barStrokeWidth; // 条形图的宽度
    /**
     * Looked up by getTime() as the day index 0..6, so list order does not matter; when two
     * records share an index, the first in the list wins. Durations are read as minutes.
     */
    private List<ValueBean> sleepRecords;
    private int duration = 500;
    private float tooltipWidth;     // 悬浮提示框宽度
    private float chartTop;         // 图表的起始y轴位置
    private float tooltipBottom;    // 悬浮提示框底部位置

    private Paint textPaint;

    /**
     * -1 means no selection. It stays set after the finger lifts, so the tooltip remains until a
     * non-drag move clears it.
     */
    private int selectedIndex = -1; //当前选中的索引值

    /**
     * True from ACTION_DOWN until UP, CANCEL, or a column change while not dragging.
     */
    private boolean touching;   //是否按下
    /**
     * Set only through enableDrag while touching. It lets a move across columns carry the
     * selection along instead of clearing it.
     */
    private boolean dragging;

    private InvalidateTask invalidateTask;

    /**
     * Base date passed to DateUtils.getWeekDate together with the day index; setData replaces it
     * only with a non-empty string.
     */
    private String selectedDate = "2023-06-20";

    /**
     * Number of hours the chart height below chartTop represents; a bar of exactly hourSpan hours
     * reaches chartTop.
     */
    private float hourSpan = 12;        //默认12小时

    /**
     * Every constructor stores the context and runs initAttrs, so colours, paints and sizes exist
     * before the first measure.
     */
    public SleepWeekView(Context context) {
        super(context);
        this.context = context;
        initAttrs(context, null);
    }

    public SleepWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    public SleepWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(context, attrs);
    }

    /**
     * Reads nine colours from the styleable, each falling back to a resource colour when the
     * attribute is absent, then builds the paints and fixed dp sizes.
     */
    private void initAttrs(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SleepWeekView);

        lightColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_light,
                getResources().getColor(ColorRes.cl_sleep_light2));
        deepColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_deep,
                getResources().getColor(ColorRes.cl_sleep_deep2));
        eyeMoveColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_eye_move,
                getResources().getColor(ColorRes.cl_sleep_eye));
        awakeColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_awake,
                getResources().getColor(ColorRes.cl_sleep_awake));
        textColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_text,
                getResources().getColor(ColorRes.cl_sleep_thumb));
        lineColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_line,
                getResources().getColor(ColorRes.cl_driver));
        timeTextColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_thumb,
                getResources().getColor(ColorRes.cl_sleep_thumb));
        dateTextColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_thumb2,
                getResources().getColor(ColorRes.cl_sleep_thumb2));
        tooltipBackgroundColor = a.getColor(StyleableRes.SleepWeekView_sleep_week_thumb_bg,
                getResources().getColor(ColorRes.cl_sleep_thumb_bg));
        // The TypedArray must not be read after recycle, so every colour is copied into a field
        // first.
        a.recycle();

        // With both paddings zero, the bar baseline paddingTop + chartTop + hourSpan * unitHeight
        // works out to viewHeight - paddingBottom, which here is viewHeight.
        paddingTop = AppUtils.dipToPx(0f);
        paddingBottom = AppUtils.dipToPx(0f);

        barStrokeWidth = AppUtils.dipToPx(12f);

        hourLabelPaint = new Paint();
        hourLabelPaint.setAntiAlias(true);
        hourLabelPaint.setColor(textColor);
        hourLabelPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        axisTitlePaint = new Paint();
        axisTitlePaint.setAntiAlias(true);
        axisTitlePaint.setColor(textColor);
        axisTitlePaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(AppUtils.dipToPx(1.5f));   // 线宽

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

        // Shared by the connector line and the tooltip box; onDraw switches its colour before each
        // use.
        tooltipPaint = new Paint();
        tooltipPaint.setAntiAlias(true);
        tooltipPaint.setStyle(Paint.Style.FILL);
        tooltipPaint.setStrokeWidth(AppUtils.dipToPx(1f));   // 线宽
        tooltipPaint.setColor(tooltipBackgroundColor);
        tooltipWidth = AppUtils.dipToPx(120f);
        chartTop = AppUtils.dipToPx(87f);    // 图表垂直起始位置，为悬浮提示框预留空间
        tooltipBottom = AppUtils.dipToPx(57f);    // 悬浮提示框底部，连接线从这里开始

        // Shared by all tooltip text; onDraw sets its colour and size before each piece.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        invalidateTask = new InvalidateTask(this);
    }

    /**
     * @param sleepRecords 按天索引的睡眠数据
     * @param hourSpan  图表的跨度，默认12
     * @param date 用于计算提示框日期的基准日期，为空时保持原值
     */
    public void setData(List<ValueBean> sleepRecords, int hourSpan, String date) {
        this.sleepRecords = sleepRecords;
        this.hourSpan = hourSpan;
        // date must not be null, because isEmpty is called on it directly; an empty string keeps
        // the previous base date.
        if (!date.isEmpty()) {
            selectedDate = date;
        }

        // Recomputed because hourSpan may have changed. It uses the last measured height, and
        // onMeasure recomputes it again on the next layout.
        unitHeight = (viewHeight - paddingTop - chartTop - paddingBottom) / this.hourSpan;

        invalidate();
    }

    /**
     * Clears the selection and redraws only when touching is already false and a column is
     * selected. onTouchEvent forces touching false before calling this, so a non-drag move to
     * another column hides the tooltip.
     */
    private void endTouch() {
        //手指离开触摸区域时
        if (!touching && selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }

        touching = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = 0;    // 绘制条形图的起始点x
        float deepDuration;
        float lightDuration;
        float eyeDuration;
        float wakeDuration;
        float totalDuration;

        float startY = 0;   // 条形图绘制起始点Y坐标
        float endY = 0;

        for (int i = 0; i < 7; i++) {
        }

        // Without records nothing is drawn, not even the tooltip.
        if (sleepRecords != null && sleepRecords.size() > 0) {
            // Always seven columns. A day with no matching record leaves its column blank.
            for (int i = 0; i < 7; i++) {

                ValueBean valueBean = null;
                for (ValueBean bean : sleepRecords) {
                    if (bean.getTime() == i) {
                        valueBean = bean;
                        break;
                    }
                }

                if (valueBean != null) {
                    // Minutes to hours, for example 90 becomes 1.5.
                    deepDuration = ((float) valueBean.getDeepSleepDuration()) / 60;  // 转换成小时
                    lightDuration = ((float) valueBean.getLightSleepDuration()) / 60;
                    eyeDuration = ((float) valueBean.getEyeMoveDuration()) / 60;
                    wakeDuration = ((float) valueBean.getWakeSleepDuration()) / 60;
                    // This segment sum drives the stacking and the tooltip check, while the
                    // tooltip text uses getTotalDuration instead.
                    totalDuration = deepDuration + lightDuration + eyeDuration + wakeDuration;
                    LogUtils.log(tag, "deep = " + valueBean.toString());

                    // Centre of slot i: with 100 px slots, day 0 sits at 50 and day 6 at 650.
                    x = (i + 0.5f) * columnWidth; // 绘制条形图的起始点x

                    // Each segment's top subtracts the cumulative hours from hourSpan. Example:
                    // hourSpan 12, unitHeight 20, chartTop 174 and 2 h deep give a deep bar from
                    // 374 down to 414.
                    startY = paddingTop + chartTop + (hourSpan - deepDuration) * unitHeight;    // 深睡起始点的y值
                    endY = paddingTop + chartTop + hourSpan * unitHeight;
                    canvas.drawLine(x, startY, x, endY, deepPaint);
                    LogUtils.log(tag, "deepY1 = " + startY + " deepY2 = " + endY);

                    // Light sits on top of deep; adding 3 h of light draws it from 314 to 374 in
                    // the same example.
                    startY = paddingTop + chartTop + (hourSpan - deepDuration - lightDuration) * unitHeight;
                    endY = paddingTop + chartTop + (hourSpan - deepDuration) * unitHeight;
                    canvas.drawLine(x, startY, x, endY, lightPaint);
                    LogUtils.log(tag, "lightY1 = " + startY + " lightY2 = " + endY);

                    startY = paddingTop + chartTop + (hourSpan - deepDuration - lightDuration - eyeDuration) * unitHeight;
                    endY = paddingTop + chartTop + (hourSpan - deepDuration - lightDuration) * unitHeight;
                    canvas.drawLine(x, startY, x, endY, eyeMovePaint);
                    LogUtils.log(tag, "eyeY1 = " + startY + " eyeY2 = " + endY);

                    // Awake is the topmost segment. Nothing clamps it, so a total above hourSpan
                    // extends above chartTop into the tooltip area.
                    startY = paddingTop + chartTop + (hourSpan - totalDuration) * unitHeight;
                    endY = paddingTop + chartTop + (hourSpan - deepDuration - lightDuration - eyeDuration) * unitHeight;
                    canvas.drawLine(x, startY, x, endY, awakePaint);
                    LogUtils.log(tag, "awakeY1 = " + startY + " awakeY2 = " + endY);

                    // A selected column whose four durations sum to 0 shows no tooltip.
                    if (i == selectedIndex && totalDuration > 0) {
                        tooltipPaint.setColor(deepColor);
                        // Connector from the tooltip's bottom to 1dp above the bar top, drawn in
                        // deepColor with the paint's 1dp stroke.
                        canvas.drawLine(x, tooltipBottom, x, paddingTop + chartTop + (hourSpan - totalDuration) * unitHeight - AppUtils.dipToPx(1f), tooltipPaint);

                        //绘制浮层
                        float left = x;
                        // Keeps the box inside the view. With a 240 px tooltip and a 700 px view,
                        // column 0 (x 50) moves to 120 and spans 0..240; column 6 (x 650) moves to
                        // 580 and spans 460..700.
                        if (left < tooltipWidth / 2.0f) {
                            left = tooltipWidth / 2.0f;
                        } else if (left > viewWidth - tooltipWidth / 2.0f) {
                            left = viewWidth - tooltipWidth / 2.0f;
                        }

                        // Restores the background colour after the connector used deepColor.
                        tooltipPaint.setColor(tooltipBackgroundColor);
                        canvas.drawRoundRect(new RectF(left - tooltipWidth / 2.0f, 0, left + tooltipWidth / 2.0f, tooltipBottom),
                                AppUtils.dipToPx(6.7f), AppUtils.dipToPx(6.7f), tooltipPaint);

                        // Total minutes split into hours and remainder, for example 455 gives 7
                        // and 35.
                        int sleepTime = valueBean.getTotalDuration();
                        textPaint.setColor(timeTextColor);

                        // 绘制时
                        textPaint.setTextSize(AppUtils.spToPx(context, 20.0f));
                        int hour = sleepTime / 60;
                        String tooltipText = "" + hour;
                        float tooltipTextWidth0 = textPaint.measureText(tooltipText);
                        // Pieces are laid out left to right: each x adds the widths measured so
                        // far plus offsets of 14, 15, 16 and 17dp, giving 1dp gaps on a shared
                        // 28dp baseline. Sizes alternate between 20sp numbers and 12sp units, so
                        // setTextSize must come before each measureText.
                        canvas.drawText(tooltipText, left - tooltipWidth / 2.0f + AppUtils.dipToPx(14f), AppUtils.dipToPx(28f), textPaint);

                        // 绘制时单位
                        textPaint.setTextSize(AppUtils.spToPx(context, 12.0f));
                        String tooltipUnit = context.getString(StringRes.string_hour);
                        float tooltipUnitWidth = textPaint.measureText(tooltipUnit);
                        canvas.drawText(tooltipUnit, left - tooltipWidth / 2.0f + AppUtils.dipToPx(15f) + tooltipTextWidth0, AppUtils.dipToPx(28f), textPaint);

                        // 绘制分
                        textPaint.setTextSize(AppUtils.spToPx(context, 20.0f));
                        int minute = sleepTime % 60;
                        String tooltipText2 = "" + minute;
                        float tooltipTextWidth2 = textPaint.measureText(tooltipText2);
                        canvas.drawText(tooltipText2, left - tooltipWidth / 2.0f + AppUtils.dipToPx(16f) + tooltipTextWidth0 + tooltipUnitWidth, AppUtils.dipToPx(28f), textPaint);

                        // 绘制分单位
                        textPaint.setTextSize(AppUtils.spToPx(context, 12.0f));
                        String tooltipUnit2 = context.getString(StringRes.string_minute_unit);
                        canvas.drawText(tooltipUnit2, left - tooltipWidth / 2.0f + AppUtils.dipToPx(17f) + tooltipTextWidth0 + tooltipUnitWidth + tooltipTextWidth2, AppUtils.dipToPx(28f), textPaint);

                        // 绘制日期
                        textPaint.setColor(dateTextColor);
                        // Drawn at 12sp, the size left over from the minute unit, on a 43dp
                        // baseline.
                        String tooltipDate = DateUtils.getWeekDate(valueBean.getTime(), selectedDate);
                        canvas.drawText(tooltipDate, left - tooltipWidth / 2.0f + AppUtils.dipToPx(14f), AppUtils.dipToPx(43f), textPaint);

                        // Called from onDraw, so it fires on every redraw of the selected column,
                        // not only when the selection changes.
                        if (listener != null) {
                            listener.onDateSelected(tooltipDate);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the spec sizes whatever the mode, so an AT_MOST spec fills all the space offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
        LogUtils.log(tag, "width= " + viewWidth + " height = " + viewHeight);

        // Set whenever width is non-zero, so later size changes update the column width.
        if (viewWidth != 0) {
            columnWidth = viewWidth / 7.0f; // 每天占的宽度
        }

        // Kept in step with the size, using hourSpan from setData or the default of 12.
        unitHeight = (viewHeight - paddingTop - chartTop - paddingBottom) / hourSpan;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int index;
        ValueBean valueBean = null;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touching = true;

                float x = event.getX();
                float y = event.getY();

                //页面的左右越界视作在第一个和最后一个
                if (x < 0) {
                    x = 0;
                } else if (x > viewWidth) {
                    x = viewWidth;
                }

                // Truncating division gives the column, for example 250 / 100 = 2.
                index = (int) (x / columnWidth);
                if (sleepRecords != null && sleepRecords.size() > 0) {
                    if (index >= 0 && index < 7) {
                        for (ValueBean bean : sleepRecords) {
                            if (bean.getTime() == index) {
                                valueBean = bean;
                                break;
                            }
                        }

                        // Selection moves only onto a day that has a record. enableDrag then
                        // starts dragging and redraws. Pressing the already-selected column leaves
                        // dragging false.
                        if (valueBean != null && index != selectedIndex) {
                            selectedIndex = index;
                            enableDrag();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();

                if (x < 0) {
                    x = 0;
                } else if (x > viewWidth) {
                    x = viewWidth;
                }

                index = (int) (x / columnWidth);
                if (index != selectedIndex) {

                    // While dragging, the parent is told not to intercept, so a scrolling
                    // container cannot take the gesture. The selection then follows the finger
                    // across days that have records, and the event is consumed.
                    if (dragging) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (sleepRecords != null && sleepRecords.size() > 0) {
                            if (index >= 0 && index < 7) {
                                for (ValueBean bean : sleepRecords) {
                                    if (bean.getTime() == index) {
                                        valueBean = bean;
                                        break;
                                    }
                                }

                                if (valueBean != null && index != selectedIndex) {
                                    selectedIndex = index;
                                    invalidate();
                                }
                            }
                        }
                        return true;
                    } else {
                        // Without a drag, leaving the column hands the gesture back to the parent
                        // and clears the selection through endTouch.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touching = false;
                        endTouch();
                    }
                } else {
                    if (dragging) {
                        // Staying in the same column while dragging keeps the parent blocked.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            default:
                // UP, CANCEL and any other action land here and let the parent intercept again.
                // Only UP and CANCEL reset the flags; selectedIndex is kept, so the tooltip stays
                // visible.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                    dragging = false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Holds the view through a WeakReference so the task does not keep it reachable. run does
     * nothing once the view has been collected.
     */
    private static class InvalidateTask implements Runnable {
        private final WeakReference<SleepWeekView> viewRef;

        InvalidateTask(SleepWeekView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            SleepWeekView view = viewRef.get();

            if (view != null) {
                runEnableDrag(view);
            }
        }
    }

    // 供 InvalidateTask 调用，进入拖动状态并刷新视图
    private static void runEnableDrag(SleepWeekView sleepRecordView) {
        sleepRecordView.enableDrag();
    }

    private void enableDrag() {
        // Has an effect only while a finger is down; a call after the finger lifts changes
        // nothing.
        if (touching) {
            dragging = true;
            invalidate();
        }
    }

    /**
     * Optional and may be null; it receives the date string that DateUtils.getWeekDate returns for
     * the selected day.
     */
    private OnDateSelectedListener listener;

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

}
