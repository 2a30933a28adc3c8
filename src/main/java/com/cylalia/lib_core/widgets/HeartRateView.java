/*
 * Draws one day's heart-rate samples as a smoothed curve with a gradient fill beneath it, mapping
 * each sample's minute of day (minus timeOffset) to one of 360 horizontal columns and its bpm to a
 * height between the given maximum and minimum. setData stores the list and range, and recomputes
 * yScale once the view has a height; onSizeChanged sets both scales from the view size. onDraw
 * walks the samples in list order and builds cubic segments into the shared linePath and fillPath.
 * It closes a segment whenever the next sample is 30 or more minutes later, and draws a small dot
 * for a segment that covers a single minute.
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
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.Date;
import java.util.List;

import res.ColorRes;
import res.StyleableRes;

public class HeartRateView extends View {

    /**
     * Reused on every draw; each is reset when a new segment starts, so only one segment is held
     * at a time.
     */
    private Path linePath = new Path();
    private Path fillPath = new Path();

    private final Context context;
    private Paint linePaint;
    private Paint fillPaint;
    /**
     * Each element is cast to HeartDetailData in onDraw, so any other element type throws
     * ClassCastException there.
     */
    private List dataList;
    private int lineColor;

    private float viewWidth;
    private float viewHeight;
    private float horizontalPadding;
    private float paddingTop;
    private float paddingBottom;

    /**
     * Pixels per minute and pixels per bpm; both are set in onSizeChanged, and yScale is also set
     * in setData.
     */
    private float xScale;
    private float yScale;

    private float maxHeartRate = 160f; //最高心率
    private float minHeartRate = 40f; //最低心率

    /**
     * Minute of day that is drawn at x = horizontalPadding.
     */
    private int timeOffset = 0; //从0分量算的数据 偏移量

    public HeartRateView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * x grows by xScale per minute; y is inverted so higher rates sit higher, and out-of-range
     * rates are pinned to the edges. Example: max 160, min 40, yScale 2, paddingTop 0, hr 100
     * gives y = (160-100)*2 = 120; hr 30 gives 240, the bottom. Results are truncated to int.
     */
    private Point convertToPoint(int hr, int minuteIndex) {
        Point point = new Point();
        point.x = (int) (horizontalPadding + minuteIndex * xScale);
        if (hr < minHeartRate) {
            //低于最低心率, 画在最低处
            point.y = (int) (paddingTop + (maxHeartRate - minHeartRate) * yScale);
        } else if (hr > maxHeartRate) {
            //高于最高心率, 画在最高处
            point.y = (int) paddingTop;
        } else {
            point.y = (int) (paddingTop + (maxHeartRate - hr) * yScale);
        }
        return point;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.HeartRateView);
        lineColor = typedArray.getColor(StyleableRes.HeartRateView_color_hr_value, getResources().getColor(ColorRes.cl_heart));
        typedArray.recycle();
        // Top and bottom padding are zero, so the curve can span the full height.
        horizontalPadding = DensityUtils.dipToPx(context, 2f);
        paddingTop = DensityUtils.dipToPx(context, 0f);
        paddingBottom = DensityUtils.dipToPx(context, 0f);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        // Rounds path corners with a 20 px radius on top of the cubic smoothing.
        linePaint.setPathEffect(new CornerPathEffect(20));
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dipToPx(context, 2f));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The range is integer, so max equal to min makes the divisor zero and yScale infinite.
     */
    public void setData(List data,int max,int min,int timeOffset) {
        this.dataList = data;
        this.maxHeartRate = max;
        this.minHeartRate = min;
        this.timeOffset = timeOffset;

        // viewHeight is only known after measuring; before that, onSizeChanged computes yScale
        // from the stored max and min.
        if (viewHeight > 0) {
            yScale = (viewHeight - paddingTop - paddingBottom)/(max-min);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //渐变
        fillPaint.setShader(new LinearGradient(0f, paddingTop, 0, viewHeight - paddingBottom, linePaint.getColor(), Color.parseColor("#00FFFFFF"), Shader.TileMode.CLAMP));

        if(dataList == null) {
            return;
        }

        //最多画360个点
        int dataSize = dataList.size() > 360 ? 360 : dataList.size();
        // -1 means no segment is open: startMinute and startIndex mark the segment's first sample,
        // and lastMinute is the current sample's minute.
        int startMinute = -1;
        int lastMinute = -1;
        int startIndex = -1;
        boolean isFirstPoint = true;

        // NaN marks an unknown position: last is the previous point and old is the one before it.
        float newX = Float.NaN;
        float newY = Float.NaN;
        float lastX = Float.NaN;
        float lastY = Float.NaN;
        float oldX = Float.NaN;
        float oldY = Float.NaN;

        for (int j = 0; j < dataSize; j++) {
            HeartDetailData info = (HeartDetailData) dataList.get(j);
            Date date = new Date();
            // Seconds are scaled to milliseconds in long arithmetic; hours and minutes come from
            // the default time zone, giving 0 to 1439.
            date.setTime(info.getTimestamp() * 1000L);
            lastMinute = date.getHours() * 60 + date.getMinutes();
            Point point = convertToPoint(info.getHeart(), lastMinute - timeOffset);

            newX = (float) point.x;
            newY = (float) point.y;

            if (startMinute == -1) {
                startMinute = lastMinute;
                startIndex = j;
            }

            // Unknown at the list start and right after a break; after a break it is rebuilt from
            // entry j-1, the end of the previous segment.
            if (Float.isNaN(lastX)) {
                if (j > 0) {
                    HeartDetailData lastInfo = (HeartDetailData) dataList.get(j - 1);
                    Date lastDate = new Date();
                    lastDate.setTime(lastInfo.getTimestamp() * 1000L);
                    int lastMinuteOfDay = lastDate.getHours() * 60 + lastDate.getMinutes();
                    Point lastPoint = convertToPoint(lastInfo.getHeart(), lastMinuteOfDay - timeOffset);
                    lastX = (float) lastPoint.x;
                    lastY = (float) lastPoint.y;
                } else {
                    // No points available, let's predict that they are on a flat line.
                    lastX = newX;
                    lastY = newY;
                }
            }

            if (Float.isNaN(oldX)) {
                if (j > 1) {
                    HeartDetailData oldInfo = (HeartDetailData) dataList.get(j - 2);
                    Date lastDate = new Date();
                    lastDate.setTime(oldInfo.getTimestamp() * 1000L);
                    int lastMinuteOfDay = lastDate.getHours() * 60 + lastDate.getMinutes();
                    Point lastPoint = convertToPoint(oldInfo.getHeart(), lastMinuteOfDay - timeOffset);
                    oldX = (float) lastPoint.x;
                    oldY = (float) lastPoint.y;
                } else {
                    // No points available, let's predict that they are on a flat line.
                    oldX = lastX;
                    oldY = lastY;
                }
            }

            float nextX = Float.NaN;
            float nextY = Float.NaN;
            int nextMinute = -1;
            // The next point shapes the curve's arrival at the current point; at the list end it
            // copies the current point and minute, so the gap is zero and no split happens inside
            // the loop.
            if (j < dataSize - 1) {
                HeartDetailData nextInfo = (HeartDetailData) dataList.get(j + 1);
                Date nextDate = new Date();
                nextDate.setTime(nextInfo.getTimestamp() * 1000L);
                nextMinute = nextDate.getHours() * 60 + nextDate.getMinutes();
                Point nextPoint = convertToPoint(nextInfo.getHeart(), nextMinute - timeOffset);
                nextX = (float) nextPoint.x;
                nextY = (float) nextPoint.y;
            } else {
                // No points available, let's predict that they are on a flat line.
                nextMinute = lastMinute;
                nextX = newX;
                nextY = newY;
            }

            // The fill path runs 1 dp below the stroke so the fill starts under the line.
            if (isFirstPoint) {
                linePath.reset();
                fillPath.reset();
                linePath.moveTo(newX, (float) newY); //起点
                fillPath.moveTo(newX, (float) newY + DensityUtils.dipToPx(context, 1)); //起点
                oldX = lastX;
                oldY = lastY;
                isFirstPoint = false;
            } else {
                // Control points follow the neighbouring points: control1 moves from last by 20%
                // of (new - old), and control2 moves back from new by 20% of (next - last). Only
                // positive dx and dy are capped, at 2 columns and 5 bpm. Example: xScale 3, old
                // (27,110), last (30,100), new (33,90), next (36,80) gives control1 (31.2, 96) and
                // control2 (31.8, 94).
                float control1X = lastX;
                float control1Y = lastY;
                float control2X = newX;
                float control2Y = newY;

                float dx = (newX - oldX);
                float dy = (newY - oldY);
                float prevDx = (nextX - lastX);
                float prevDy = (nextY - lastY);
                if (dx > xScale * 2) {
                    dx = xScale * 2;
                }
                if (prevDx > xScale * 2) {
                    prevDx = xScale * 2;
                }
                if (dy > yScale * 5) {
                    dy = yScale * 5;
                }
                if (prevDy > yScale * 5) {
                    prevDy = yScale * 5;
                }

                control1X += dx * 0.2f;
                control1Y += dy * 0.2f;

                control2X -= prevDx * 0.2f;
                control2Y -= prevDy * 0.2f;

                linePath.cubicTo(control1X, control1Y, control2X, control2Y, newX, newY);
                // old takes last before last is advanced to new below.
                oldX = lastX;
                oldY = lastY;
                fillPath.cubicTo(control1X, control1Y + DensityUtils.dipToPx(context, 1), control2X, control2Y + DensityUtils.dipToPx(context, 1), newX, newY + DensityUtils.dipToPx(context, 1));
            }

            //与下一个点相隔30分钟以上, 结束当前段
            if (nextMinute - lastMinute >= 30) {
                if (startMinute != -1 && lastMinute != -1 && startIndex != -1) {
                    // When every sample in the segment falls in one minute, only a 1 dp dot is
                    // drawn and the built paths are discarded.
                    if (startMinute == lastMinute) { //只有一个点, 画个小圆点
                        Point startPoint = convertToPoint(((HeartDetailData) dataList.get(startIndex)).getHeart(), startMinute - timeOffset);
                        canvas.drawCircle(startPoint.x, startPoint.y, DensityUtils.dipToPx(context, 1), linePaint);
                    } else {
                        //有线条部分 加上渐变

                        //压下去 并移动到下一次开始位置
                        fillPath.lineTo(horizontalPadding + xScale * (lastMinute - timeOffset), viewHeight - paddingBottom);

                        // Closes the fill area: down at the last minute, across to the start
                        // minute, then up to 1 dp below the first sample.
                        fillPath.lineTo(horizontalPadding + xScale * (startMinute - timeOffset), viewHeight - paddingBottom);
                        fillPath.lineTo(horizontalPadding + xScale * (startMinute - timeOffset), paddingTop + (maxHeartRate - ((HeartDetailData) dataList.get(startIndex)).getHeart()) * yScale + DensityUtils.dipToPx(context, 1));
                        fillPath.close();

                        // Fill first, so the stroke is painted over it.
                        canvas.drawPath(fillPath, fillPaint);
                        canvas.drawPath(linePath, linePaint);
                    }
                }

                //重新开始 填充和描边
                isFirstPoint = true;
                // NaN positions force the next sample to open a new segment with freshly looked-up
                // neighbours.
                startMinute = -1;
                lastMinute = -1;
                startIndex = -1;
                lastX = lastY = oldX = oldY = Float.NaN;
            } else {
                // Advance only while the segment stays open.
                lastX = newX;
                lastY = newY;
            }
        }
        //最后一次的填充和描边
        if (!isFirstPoint && startMinute != -1 && lastMinute != -1 && startIndex != -1) {
            // The last open segment never meets a 30-minute gap inside the loop, so it is drawn
            // here with the same rules.
            if (startMinute == lastMinute) { //只有一个点, 画个小圆点
                Point startPoint = convertToPoint(((HeartDetailData) dataList.get(startIndex)).getHeart(), startMinute - timeOffset);
                canvas.drawCircle(startPoint.x, startPoint.y, DensityUtils.dipToPx(context, 1), linePaint);
            } else {
                //有线条部分 加上渐变

                //压下去 并移动到下一次开始位置
                fillPath.lineTo(horizontalPadding + xScale * (lastMinute - timeOffset), viewHeight - paddingBottom);

                fillPath.lineTo(horizontalPadding + xScale * (startMinute - timeOffset), viewHeight - paddingBottom);
                fillPath.lineTo(horizontalPadding + xScale * (startMinute - timeOffset), paddingTop + (maxHeartRate - ((HeartDetailData) dataList.get(startIndex)).getHeart()) * yScale + DensityUtils.dipToPx(context, 1));
                fillPath.close();

                canvas.drawPath(fillPath, fillPaint);
                canvas.drawPath(linePath, linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes regardless of mode, so an unspecified spec can yield zero.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 360 minutes span 359 gaps across the width inside the padding, so index 359 lands at the
        // right padding. Example: w 726 with 4 px padding gives 718/359 = 2 px per minute.
        super.onSizeChanged(w, h, oldw, oldh);
        //横向共360个点
        xScale = (w - 2 * horizontalPadding) / (359f);
        //设置竖向的显示
        yScale = (h - paddingTop - paddingBottom)/(maxHeartRate-minHeartRate);

    }
}
