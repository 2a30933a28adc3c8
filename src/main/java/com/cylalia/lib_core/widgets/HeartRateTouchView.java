/*
 * Draws a full-day heart-rate line chart from a list of timed samples, and lets the user touch or
 * drag to pick a minute whose value and time appear in a floating box. setData stores the samples
 * and the value range. onMeasure and onSizeChanged fix the view size and the pixels per minute
 * (stepX) and per value unit (stepY), which toPoint uses to map each sample to a point. onDraw
 * draws hour labels and five grid lines, then splits the samples into runs wherever consecutive
 * times are 30 or more minutes apart and draws each run as a smoothed, gradient-filled curve.
 * onTouchEvent turns the touch x into touchMinute and redraws; onDraw then matches that minute
 * against sample times to set selectedIndex and selectedMinute, which place the thumb.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

/**
 * init fixes the paddings, chartTop and thumb size in pixels, so every coordinate below is in
 * pixels; only stepX and stepY depend on the measured size.
 */
public class HeartRateTouchView extends View {
    private static final String TAG = HeartRateTouchView.class.getSimpleName();
    private Path linePath = new Path();
    private Path fillPath = new Path();

    /**
     * Strokes the curve and also the dot for single-sample runs; fillPaint gets a new vertical
     * gradient shader on every onDraw.
     */
    private Paint linePaint;
    private Paint fillPaint;


    /**
     * 记录触摸时坐标X对应的分钟数
     */
    private int touchMinute = -1;
    /**
     * 折线颜色
     */
    private int lineColor;
    /**
     * 坐标轴时间和数值颜色
     */
    private int labelColor;
    /**
     * 坐标轴颜色
     */
    private int axisColor;
    /**
     * 左侧边距
     */
    private float leftPadding;
    /**
     * 右边边距
     */
    private float rightPadding;
    /**
     * 坐标系统的上边距，防止曲线超出图表
     */
    private float chartTop;
    /**
     * Taken straight from the measure specs in onMeasure and zero until the first measure, which
     * is why setData only recomputes stepY when viewHeight is positive.
     */
    private float viewHeight;
    private float viewWidth;
    /**
     * Space below the baseline (viewHeight - bottomMargin); the hour labels are drawn 14dp under
     * the baseline inside it.
     */
    private float bottomMargin;
    /**
     * 坐标轴线画笔
     */
    private Paint axisPaint;
    /**
     * 最大值
     */
    private int maxValue = 160;
    /**
     * 最小值
     */
    private int minValue = 40;
    /**
     * 下标偏移量
     */
    private int indexOffset = 0;
    /**
     * thumb 背景和选中竖线画笔
     */
    private Paint thumbPaint;
    /**
     * thumb数字颜色
     */
    private int thumbValueColor;
    /**
     * Colour of the HH:mm line inside the thumb box; thumbBgColor fills the box's rounded
     * background.
     */
    private int thumbTimeColor;
    private int thumbBgColor;
    private Paint thumbTextPaint;
    /**
     * X轴和Y轴的单位长度
     */
    private float stepX, stepY;
    /**
     * Thumb box size; the width depends on the language in init, and the box is drawn from the top
     * of the view.
     */
    private float thumbWidth, thumbHeight;
    private Paint labelPaint;
    /**
     * Raw list; onDraw casts each element to ColumnChartView.ColumnEntry and reads getTime() as a
     * minute and getData() as the value. Entries are read in list order, and at most the first
     * 1440 are drawn.
     */
    private List data;
    /**
     * Used for dp conversions and for the unit string shown in the thumb.
     */
    private final Context context;
    /**
     * 监听View被触摸
     */
    private boolean touching;
    /**
     * Set to true in requestParentIntercept after a touch down; while true, a move onto a new
     * minute moves the selection instead of handing the gesture back to the parent.
     */
    private boolean dragging;
    /**
     * 记录被通知的分钟数index
     */
    private int selectedMinute = -1;
    /**
     * 被通知的分钟数index对应的 data 的index
     */
    private int selectedIndex = -1;

    /**
     * Each constructor stores the context and runs init; this one passes null attributes, so every
     * colour takes its resource default.
     */
    public HeartRateTouchView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public HeartRateTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public HeartRateTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * 请求 父控件不拦截事件
     */
    private void requestParentIntercept() {
        // Runs right after ACTION_DOWN has set touching to true, so the first branch is taken:
        // dragging starts, the parent is kept from taking the gesture, and the redraw lets onDraw
        // pick the touched minute.
        if (touching) {//在拖动 thumb按钮
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * 清除上一次的触摸监听
     */
    private void clearSelection() {
        // Only selectedMinute is reset; since the thumb needs selectedMinute != -1, this hides it
        // until onDraw matches touchMinute again. No redraw happens when nothing was selected.
        if (selectedMinute != -1) {
            selectedMinute = -1;
            invalidate();
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(int m) {
        // Minutes since midnight to zero-padded HH:mm: 605 gives hour 10 and min 5, so "10:05"; 75
        // gives "01:15". Hours are not wrapped, so 1440 gives "24:00".
        int hour = m / 60;
        int min = m % 60;
        String time = "";
        if (hour > 9) {
            time = hour + ":";
        } else {
            time = "0" + hour + ":";
        }
        if (min > 9) {
            time += min;
        } else {
            time += "0" + min;
        }
        return time;
    }

    /*
     * 由数值得到需要在view中显示的点的坐标
     */
    private Point toPoint(int value, int index) {
        // x grows by stepX per minute index from leftPadding; y is measured down from chartTop, so
        // larger values sit higher. Values outside [minValue, maxValue] are clamped to the
        // baseline or chartTop. With max 160, min 40 and stepY 2: value 100 gives chartTop + 120,
        // value 30 gives chartTop + 240 (the baseline), value 170 gives chartTop.
        Point point = new Point();
        point.x = (int) (leftPadding + index * stepX);

        if (value < minValue) {
            point.y = (int) (chartTop + (maxValue - minValue) * stepY);
        } else if (value > maxValue) {
            point.y = (int) (chartTop);
        } else {
            point.y = (int) (chartTop + (maxValue - value) * stepY);
        }
        return point;
    }

    private void init(Context context, AttributeSet attrs) {
        // Each colour falls back to a resource colour when the attribute is absent; the TypedArray
        // is recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.HeartRateView);
        lineColor = typedArray.getColor(StyleableRes.HeartRateView_color_hr_value, getResources().getColor(ColorRes.cl_heart));
        labelColor = typedArray.getColor(StyleableRes.HeartRateView_color_hr_text, getResources().getColor(ColorRes.cl_step_text2));
        axisColor = typedArray.getColor(StyleableRes.StepTouchView_touch_color_line, getResources().getColor(ColorRes.cl_bp_line));
        thumbValueColor = typedArray.getColor(StyleableRes.HeartRateView_color_hr_thumb, getResources().getColor(ColorRes.cl_step_text));
        thumbTimeColor = typedArray.getColor(StyleableRes.StepTouchView_touch_color_thumb_text, getResources().getColor(ColorRes.cl_step_text2));
        thumbBgColor = typedArray.getColor(StyleableRes.HeartRateView_color_hr_thumb_bg, getResources().getColor(ColorRes.cl_step_thumb_bg));
        typedArray.recycle();
        // chartTop (87dp) lies below the bottom of the 57dp thumb box, so the box drawn from the
        // top never covers the plot area.
        leftPadding = DensityUtils.dp2px(context, 2);
        rightPadding = DensityUtils.dp2px(context, 20);
        chartTop = AppUtils.dipToPx(87);
        thumbHeight = AppUtils.dipToPx(57);
        bottomMargin = DensityUtils.dp2px(context, 20);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // Rounds the joins between path segments with a 20px radius, on top of the smoothing from
        // the cubic control points.
        linePaint.setPathEffect(new CornerPathEffect(20));
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisColor);
        axisPaint.setTextSize(AppUtils.spToPx(context, 10.6f));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbBgColor);
        thumbPaint.setStrokeWidth(AppUtils.dipToPx(1));

        // The thumb is 120dp wide when the language is "zh" and 140dp otherwise; a null language
        // takes the wider box.
        String lang = NumberUtils.getLanguage();
        if (lang!=null&&lang.equals("zh")){
            thumbWidth = AppUtils.dipToPx(120);
        }else{
            thumbWidth = AppUtils.dipToPx(140);
        }

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(thumbValueColor);
        thumbTextPaint.setTextSize(AppUtils.spToPx(context, 11.5f));
    }

    /**
     * max must exceed min, because stepY divides by their difference. Before the first layout
     * viewHeight is 0, so stepY is left to onSizeChanged, which reads the new range. After layout
     * it is recomputed here, since onSizeChanged only runs when the size changes. indexOffset is
     * subtracted from every sample time to get its x index.
     */
    public void setData(List data, int max, int min, int indexOffset) {
        this.data = data;

        this.maxValue = max;
        this.minValue = min;
        this.indexOffset = indexOffset;

        if (viewHeight > 0) {
            stepY = (viewHeight - chartTop - bottomMargin) / (maxValue - minValue);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制 X轴坐标文字
        for (int i = 0; i < 24; i++) {
            if (i == 0) {
                canvas.drawText("00:00", leftPadding + i * 60 * stepX, viewHeight - bottomMargin + AppUtils.dipToPx(14), labelPaint);
            } else if (i == 23) {//后面 24:00在x是的末尾的左侧
                float tx = labelPaint.measureText("24:00");
                canvas.drawText("24:00", leftPadding + i * 60 * stepX - tx / 2, viewHeight - bottomMargin + AppUtils.dipToPx(14), labelPaint);
            } else if (i % 6 == 0) {//x轴每6个文本标注一次；0 6 12 18
                String label;
                if (i < 10) {
                    label = "0" + i + ":00";
                } else {
                    label = "" + i + ":00";
                }
                float tx = labelPaint.measureText(label);
                canvas.drawText(label, leftPadding + i * 60 * stepX - tx / 2, viewHeight - bottomMargin + AppUtils.dipToPx(14), labelPaint);
            }
        }

        // 绘制Y轴坐标文字，如果只最大值 最小值，平底折线的形状将无法体现
        // Y 轴均分三个刻度，三个刻度+最大值最小值 = 五个刻度  = (maxValue-minValue)/4

        canvas.drawLine(0, chartTop, viewWidth, chartTop, axisPaint);
        // Five horizontal lines split the range into quarters, each labelled at the right edge 4dp
        // above it. With max 160 and min 40 the labels read 160 at chartTop, then 130, 100 and 70,
        // and 40 at the baseline.
        canvas.drawText(maxValue + "", viewWidth - labelPaint.measureText(maxValue + ""), chartTop - AppUtils.dipToPx(4), labelPaint);

        float v1 = (maxValue - minValue) * 0.25f;//距顶部 25% 的刻度线，对应数值为 75%
        int label = (int) (minValue + (maxValue - minValue) * 0.75f);
        canvas.drawLine(0, chartTop + v1 * stepY, viewWidth, chartTop + v1 * stepY, axisPaint);
        canvas.drawText(label + "", viewWidth - labelPaint.measureText(label + ""), chartTop + v1 * stepY - AppUtils.dipToPx(4), labelPaint);

        v1 = (maxValue - minValue) * 0.5f;//Y轴 50% 对应数据的实际值
        canvas.drawLine(0, chartTop + v1 * stepY, viewWidth, chartTop + v1 * stepY, axisPaint);
        canvas.drawText((int) (minValue + v1) + "", viewWidth - labelPaint.measureText((int) (minValue + v1) + ""), chartTop + v1 * stepY - AppUtils.dipToPx(4), labelPaint);

        v1 = (maxValue - minValue) * 0.75f;//距顶部 75% 的刻度线，对应数值为 25%
        label = (int) (minValue + (maxValue - minValue) * 0.25f);
        canvas.drawLine(0, chartTop + v1 * stepY, viewWidth, chartTop + v1 * stepY, axisPaint);
        canvas.drawText(label + "", viewWidth - labelPaint.measureText(label + ""), chartTop + v1 * stepY - AppUtils.dipToPx(4), labelPaint);


        // Baseline of the plot; each run's fill is closed down to this y.
        canvas.drawLine(0, viewHeight - bottomMargin, viewWidth, viewHeight - bottomMargin, axisPaint);
        canvas.drawText(minValue + "", viewWidth - labelPaint.measureText(minValue + ""), viewHeight - bottomMargin - AppUtils.dipToPx(4), labelPaint);
        // 绘制折线和阴影
        Shader shader = new LinearGradient(0, chartTop, 0, viewHeight - bottomMargin, lineColor, Color.parseColor("#00000000"), Shader.TileMode.CLAMP);
        // Runs from the line colour at chartTop to transparent at the baseline; CLAMP keeps the
        // end colours outside that span.
        fillPaint.setShader(shader);
        if (data != null) {
            // Per-run state: start and end minutes, the data index of the run's first sample, and
            // the two previous points that shape the Bézier control points. NaN marks a point as
            // unknown after a run has closed.
            int startTimeIndex = -1;//起始分钟数
            int endTimeIndex = -1;//结束分钟数
            int startTimeDataIndex = -1;//起始分钟数对应data的index
            boolean isMoveTo = true;//是否是路径绘制moveTo位置
            float lastLastX = Float.NaN;//上上一个点的x
            float lastLastY = Float.NaN;//上上一个点的y
            float lastX = Float.NaN;//上一个点的x
            float lastY = Float.NaN;//上一个点的y

            // Caps the loop at one day of minutes, 1440 entries.
            int size = data.size() > 24 * 60 ? 24 * 60 : data.size();
            for (int i = 0; i < size; i++) {
                ColumnChartView.ColumnEntry columnEntry = (ColumnChartView.ColumnEntry) data.get(i);
                int time = columnEntry.getTime();
                endTimeIndex = time;
                // touchMinute is an x index, so the sample time is shifted by indexOffset before
                // matching. If no sample lies on the touched minute, the previous selection stays.
                if (time - indexOffset == touchMinute) {
                    selectedIndex = i;
                    selectedMinute = time;
                }
                Point point = toPoint(columnEntry.getData(), time - indexOffset);
                float px = point.x;
                float py = point.y;

                // 每一段的第一个点，记录起始值
                if (startTimeIndex == -1) {
                    startTimeIndex = time;//记录起始 分钟数
                    startTimeDataIndex = i;//记录起始 分钟数 的data中index值
                }
                // 上一个点为 Float.NaN 时，由前一个数据计算
                if (Float.isNaN(lastX)) {
                    // At a run's start lastX is NaN and is taken from the preceding sample, even
                    // one from the closed run; the very first sample uses itself.
                    if (i > 0) {
                        ColumnChartView.ColumnEntry value = (ColumnChartView.ColumnEntry) data.get(i - 1);
                        int lastTime = value.getTime();
                        Point point1 = toPoint(value.getData(), lastTime - indexOffset);
                        lastX = point1.x;
                        lastY = point1.y;
                    } else {//第一个点  上一个点 = 当前点
                        lastX = px;
                        lastY = py;
                    }
                }
                // 上上一个点为 Float.NaN 时，由前两个数据计算
                if (Float.isNaN(lastLastX)) {
                    if (i > 1) {
                        ColumnChartView.ColumnEntry value = (ColumnChartView.ColumnEntry) data.get(i - 2);
                        int lastLastTime = value.getTime();
                        Point point1 = toPoint(value.getData(), lastLastTime - indexOffset);
                        lastLastX = point1.x;
                        lastLastY = point1.y;
                    } else {//前两个点  上上一个点 = 上一个点
                        lastLastX = lastX;
                        lastLastY = lastY;
                    }
                }
                int nextTime;
                float nextX = 0;
                float nextY = 0;
                // i < size -1 不是data最后一个 Point
                // i == size -1  是data最后一个 Point  下一个点 = 当前点
                if (i < size - 1) {
                    ColumnChartView.ColumnEntry nextValue = (ColumnChartView.ColumnEntry) data.get(i + 1);
                    nextTime = nextValue.getTime();
                    Point point1 = toPoint(nextValue.getData(), nextTime - indexOffset);
                    nextX = point1.x;
                    nextY = point1.y;
                } else {//最后一个点  下一个点 = 当前点
                    nextTime = time;
                    nextX = px;
                    nextY = py;
                }
                // First sample of a run: both paths restart here, the fill 1dp lower so it sits
                // under the stroke.
                if (isMoveTo) {
                    linePath.reset();
                    fillPath.reset();
                    // 每一段的第一个点，路径从此处开始
                    linePath.moveTo(px, py);
                    fillPath.moveTo(px, py + DensityUtils.dp2px(context, 1));
                    isMoveTo = false;//第一次绘制moveTo位置之后，后面都是 cubicTo 到那个值
                    lastLastX = lastX;
                } else {
                    // 绘制第二个及以后的点
                    // 算出 前后点的 x，y 之差
                    float smoothVlaue_1 = px - lastLastX;
                    float smoothVlaue_2 = py - lastLastY;
                    float smoothVlaue_3 = nextX - lastX;
                    float smoothVlaue_4 = nextY - lastY;
                    // Only positive differences are capped, at 2 steps in x and 5 steps in y,
                    // which limits control-point overshoot on large jumps. With stepY 2, a 30px
                    // drop is capped at 10, so the control point shifts 2px instead of 6px.
                    if (smoothVlaue_1 > 2 * stepX) {
                        smoothVlaue_1 = 2 * stepX;
                    }
                    if (smoothVlaue_3 > 2 * stepX) {
                        smoothVlaue_3 = 2 * stepX;
                    }
                    // 防止跳跃过大
                    if (smoothVlaue_2 > 5 * stepY) {
                        smoothVlaue_2 = 5 * stepY;
                    }
                    if (smoothVlaue_4 > 5 * stepY) {
                        smoothVlaue_4 = 5 * stepY;
                    }
                    // 第一个贝塞尔曲线控制点坐标（缩放0.2，0.2）
                    float firstControlPointX = lastX + smoothVlaue_1 * 0.2f;
                    float firstControlPointY = lastY + smoothVlaue_2 * 0.2f;
                    // 第二个贝塞尔曲线控制点坐标（缩放0.2，0.2）
                    float secondControlPointX = px - smoothVlaue_3 * 0.2f;
                    float secondControlPointY = py - smoothVlaue_4 * 0.2f;
                    linePath.cubicTo(firstControlPointX, firstControlPointY, secondControlPointX, secondControlPointY, px, py);
                    fillPath.cubicTo(firstControlPointX, firstControlPointY + DensityUtils.dp2px(context, 1), secondControlPointX, secondControlPointY + DensityUtils.dp2px(context, 1), px, py + DensityUtils.dp2px(context, 1));
                }
                // 当前点与下一个点的间隔不小于30分钟时，绘制这一段，然后重置
                if ((nextTime - time) >= 30) {
                    if (startTimeIndex != -1 && endTimeIndex != -1 && startTimeDataIndex != -1) {
                        // A run with a single minute has nothing to curve through, so it is drawn
                        // as a 1dp-radius circle with the stroke paint.
                        if (startTimeIndex == endTimeIndex) {//画点
                            Point pointFirst = toPoint(((ColumnChartView.ColumnEntry) data.get(startTimeDataIndex)).getData(), startTimeIndex - indexOffset);
                            canvas.drawCircle(pointFirst.x, pointFirst.y, DensityUtils.dp2px(context, 1), linePaint);
                        } else {
                            // Closes the fill: down to the baseline under the last point, left
                            // along the baseline, then up to the first sample's y plus 1dp,
                            // matching the moveTo. The fill is drawn before the line so the stroke
                            // stays on top.
                            fillPath.lineTo(leftPadding + (endTimeIndex - indexOffset) * stepX, viewHeight - bottomMargin);
                            fillPath.lineTo(leftPadding + (startTimeIndex - indexOffset) * stepX, viewHeight - bottomMargin);
                            fillPath.lineTo(leftPadding + (startTimeIndex - indexOffset) * stepX, chartTop + (maxValue - (((ColumnChartView.ColumnEntry) data.get(startTimeDataIndex)).getData())) * stepY + DensityUtils.dp2px(context, 1));
                            fillPath.close();
                            canvas.drawPath(fillPath, fillPaint);
                            canvas.drawPath(linePath, linePaint);
                        }
                    }
                    // Clearing the run state makes the next sample start a new path with moveTo.
                    isMoveTo = true;//下次再次绘制路径moveTo
                    startTimeIndex = -1;//重新计算下次起始分钟数index
                    endTimeIndex = -1;//重新计算下次结束分钟数index
                    startTimeDataIndex = -1;//重新计算下次起始时间index在data中的下标index值
                    lastLastX = Float.NaN;//重新记录上上一个点的x
                    lastX = Float.NaN;//重新记录下上一个点的x
                    lastLastY = Float.NaN;//重新记录上上一个点的y
                    lastY = Float.NaN;//重新记录上一个点的y
                } else {
                    // Within a run the history shifts one place, so the next sample's tangents use
                    // this point and the one before it.
                    lastLastX = lastX;//上一个点的 x 设置为上上一个点的坐标
                    lastLastY = lastY;//上一个点的 y 设置为上上一个点的坐标
                    lastX = px;//当前的 x 设置为上一个点的坐标
                    lastY = py;//当前的 y 设置为上一个点的坐标
                }
            }
            // 数据绘制完后，绘制最后一段
            if (!isMoveTo && (startTimeIndex != -1 && endTimeIndex != -1 && startTimeDataIndex != -1)) {
                if (startTimeIndex == endTimeIndex) {//画点
                    Point pointFirst = toPoint(((ColumnChartView.ColumnEntry) data.get(startTimeDataIndex)).getData(), startTimeIndex - indexOffset);
                    canvas.drawCircle(pointFirst.x, pointFirst.y, DensityUtils.dp2px(context, 1), linePaint);
                } else {
                    fillPath.lineTo(leftPadding + (endTimeIndex - indexOffset) * stepX, viewHeight - bottomMargin);
                    fillPath.lineTo(leftPadding + (startTimeIndex - indexOffset) * stepX, viewHeight - bottomMargin);
                    fillPath.lineTo(leftPadding + (startTimeIndex - indexOffset) * stepX, chartTop + (maxValue - (((ColumnChartView.ColumnEntry) data.get(startTimeDataIndex)).getData())) * stepY + DensityUtils.dp2px(context, 1));
                    fillPath.close();
                    canvas.drawPath(fillPath, fillPaint);
                    canvas.drawPath(linePath, linePaint);
                }
            }
            // 绘制被选中的点的 thumb
            if (selectedMinute != -1 && selectedIndex > -1 && selectedIndex < data.size()) {
                ColumnChartView.ColumnEntry values = (ColumnChartView.ColumnEntry) data.get(selectedIndex);
                // The marker line sits half a step right of the sample's x and runs from the top
                // of the view to 1dp above the baseline.
                float startX = leftPadding + (selectedMinute - indexOffset + 0.5f) * stepX;
                float stY = chartTop + (maxValue - (values.getData())) * stepY + stepX / 2;
                float enY = viewHeight - bottomMargin - stepX / 2;
                float st_ent = stepX / 2;
                int heightOffset = 0;
                float stY_chart = chartTop;
                if (stY < stY_chart + st_ent) {
                    stY = stY_chart + st_ent;
                }
                if (stY > enY) {
                    heightOffset = (int) AppUtils.dipToPx(1);
                }
                thumbPaint.setColor(lineColor);
                canvas.drawLine(startX, 0, startX, viewHeight - bottomMargin - AppUtils.dipToPx(1), thumbPaint);

                // 计算 thumb 按钮的X轴位置
                float thumbLeft = startX + (-thumbWidth / 2);
                if (thumbLeft < 0) {
                    thumbLeft = 0;
                } else if (thumbLeft > viewWidth - thumbWidth) {
                    thumbLeft = viewWidth - thumbWidth;
                }
                thumbPaint.setColor(thumbBgColor);
                RectF rectFThumb = new RectF(thumbLeft, 0, thumbLeft + thumbWidth, thumbHeight);
                float radius = AppUtils.dipToPx(6.7f);
                canvas.drawRoundRect(rectFThumb, radius, radius, thumbPaint);

                // thumbTextPaint is shared, so its colour and size are set before each text: the
                // value at 20sp, the unit 3dp after the value's measured width at 12sp, then the
                // time at 12sp in thumbTimeColor on a lower baseline.
                thumbTextPaint.setColor(thumbValueColor);
                thumbTextPaint.setTextSize(AppUtils.spToPx(context, 20));
                String value = values.getData() + "";
                canvas.drawText(value, thumbLeft + AppUtils.dipToPx(16), AppUtils.dipToPx(28), thumbTextPaint);
                float w = thumbTextPaint.measureText(value);
                thumbTextPaint.setTextSize(AppUtils.spToPx(context, 12));
                canvas.drawText(context.getString(StringRes.heart_once), thumbLeft + w + AppUtils.dipToPx(19), AppUtils.dipToPx(28), thumbTextPaint);

                thumbTextPaint.setColor(thumbTimeColor);
                canvas.drawText(formatTime(values.getTime()), thumbLeft + AppUtils.dipToPx(14), AppUtils.dipToPx(43), thumbTextPaint);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the mode, so wrap_content takes all the space the parent
        // offers; these values drive every drawing coordinate.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spreads 1439 minute steps across the width after the paddings, so minute 0 is at
        // leftPadding. With w 1080, leftPadding 6 and rightPadding 60: 1008 / 1439 ≈ 0.70px per
        // minute.
        stepX = (w - (2 * leftPadding) - rightPadding) / (24 * 60 - 1);
        // Pixels per value unit between chartTop and the baseline.
        stepY = (h - chartTop - bottomMargin) / (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Returning true on DOWN keeps the later MOVE and UP events of this gesture coming to this
        // view.
        if (action == MotionEvent.ACTION_DOWN) {
            // 请求不被拦截
            getParent().requestDisallowInterceptTouchEvent(true);
            touching = true;
            float ex = event.getX();
            if (ex < 0) {
                ex = 0;
            } else if (ex > viewWidth) {
                ex = viewWidth;
            }
            // 计算触摸位置对应的分钟数
            touchMinute = (int) ((ex - leftPadding) / stepX);
            LogUtils.log(TAG,"onTouchEvent = " + touchMinute+"curIndex = "+selectedMinute);
            // 请求不被拦截
            requestParentIntercept();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 触摸后按住不放数据移动
            float ex = event.getX();
            if (ex < 0) {
                ex = 0;
            } else if (ex > viewWidth) {
                ex = viewWidth;
            }
            int index = (int) ((ex - leftPadding) / stepX);
            LogUtils.log(TAG,"onTouchMove index = " + index+"curIndex = "+selectedMinute);
            // 如果触摸返回的下标值 不等于触摸下标值 并且 不等于被通知的分钟数index值
            if (index != touchMinute && index != selectedMinute) {
                // While dragging, the selection follows the finger and the parent stays blocked;
                // otherwise the gesture goes back to the parent and the thumb is hidden.
                if (dragging) {
                    // 请求不被拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touching = true;
                    touchMinute = (int) ((ex - leftPadding) / stepX);
                    invalidate();
                    return true;
                } else {
                    // 取消请求不被拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touching = false;
                    clearSelection();
                }
            } else {
                // 请求不被拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                touching = true;
                return true;
            }
        } else {
            // 一般为 action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE
            // 其他触摸事件一律取消被拦截单击事件
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Reached on UP, CANCEL and other actions, and on a move that released the gesture.
        // touchMinute is kept, so the last thumb stays drawn.
        return super.onTouchEvent(event);
    }
}
