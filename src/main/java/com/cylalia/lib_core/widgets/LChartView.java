/*
 * Draws a line chart with a gradient-filled area, dashed grid lines, evenly spaced x labels along
 * the bottom and y labels in a right-hand column, plus a touch cursor that snaps to data points.
 * setValue always ends in setBaseValue. The three typed setters reach it only with a non-empty
 * list. setValue reads x as "H:MM" times on a 0–1440 minute axis; the typed setters read numeric x
 * values and first compute the y range and x labels. setBaseValue posts updateScales followed by
 * computePointPositions, which turn values into pixel ChartPoints, and onSizeChanged repeats that
 * when the size changes. onDraw paints those points, and onTouchEvent moves selectedIndex and sets
 * touching so drawSelectedMarker shows the chosen point's value and a vertical cursor.
 */
package com.cylalia.lib_core.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.DecimalUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;
import res.StyleableRes;

/**
 * Pixel geometry is derived from view size, text metrics and paddings in updateScales; every later
 * step (points, grid, touch) reads those shared fields, so they must be current before points are
 * computed.
 */
public class LChartView extends View {
    private static final String TAG = "LChartView";

    /**
     * The mode decides how computePointPositions turns a value's time string into x and how
     * drawGrid and drawSelectedMarker format their labels; setValue switches back to MODE_TIME and
     * the typed setters switch to the others.
     */
    private final int MODE_TIME = 0;
    private final int MODE_CALORIE = 1;
    private final int MODE_SPEED = 2;
    private final int MODE_CLIMB = 3;

    private int mode = MODE_TIME;
    /**
     * leftPadding, rightPadding and labelGap are replaced by dp-based values in initDimensions,
     * and yLabelWidth by a measured text width in initPaint, so these initial numbers are only
     * held until construction ends.
     */
    private float leftPadding = 100f;
    private float rightPadding = 100f;
    private float yLabelWidth = 100f;
    private float labelGap = 30f;

    /**
     * valueRange must be recomputed whenever maxValue or minValue change, because updateScales
     * divides chartHeight by it to get yScale; with these values it is 200 - 0 = 200.
     */
    private float maxValue = 200;
    private float minValue = 0;
    private float valueRange = maxValue - minValue;

    private float topGap;
    private float topTextOffset;

    private float gapBottomText;
    private float viewWidth;
    private float viewHeight;
    private float topTextHeight;
    private float bottomTextHeight;
    private float chartWidth;
    private float chartHeight;
    private float bottomPadding;
    private float xScale;
    private float yScale;
    /**
     * xScale is chartWidth / scaleMax, so with a chartWidth of 720 px and this default of 1440
     * minutes each minute is 0.5 px.
     */
    private float scaleMax = 24 * 60;   // x 轴最大值（默认为一天的分钟数）
    /**
     * Set on the first handled touch and cleared on ACTION_UP or ACTION_CANCEL; onDraw draws the
     * marker and cursor only while it is true.
     */
    private boolean touching = false;

    private Paint topTextPaint;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint markerPaint;
    private Paint circlePaint;
    private Paint cursorPaint;
    private Paint bottomTextPaint;
    private Paint dashedPaint;
    private Paint midDashedPaint;
    private Paint unitTextPaint;

    private Path fillPath;
    private Path linePath;
    private Path cursorPath;
    private Path upperLinePath;
    private Path middleLinePath;
    private Path lowerLinePath;

    /**
     * drawBottomLabels spreads however many labels are here evenly across chartWidth, so their
     * text need not match point positions; setDataWithMode replaces them with buildLabels output.
     */
    private String[] bottomLabels = {"00:00", "06:00", "12:00", "18:00", "24:00"}; // 底部刻度标签

    private String[] defaultLabels = new String[]{"1", "2"};

    /**
     * Raw list, holding TimedValue or ChartEntry objects; entry i corresponds to points entry i +
     * 1 because of the extra leading point.
     */
    private List values;
    /**
     * Index 0 is an extra point at leftPadding carrying the first value's y; index i + 1 is the
     * pixel position of values entry i.
     */
    private List<ChartPoint> points = new ArrayList<>();
    private List<ChartPoint> pointBuffer = new ArrayList<>();
    /**
     * Rebuilt from points on each marker draw.
     */
    private List<ChartPoint> drawPoints;
    /**
     * Indexes points, not values, so the matching data entry is values.get(selectedIndex - 1).
     */
    private int selectedIndex = 0; // 当前选中的点索引
    private float lastTouchX = 0; // 上次触摸的X坐标
    private final int maxLabelCount = 8;
    private int lineColor;
    private int gradientStartColor; // 渐变起始颜色
    private int gradientEndColor;

    /**
     * Sizes are set before paints because initPaint only measures text, while the padding fields
     * it relies on later must already hold their dp-based values.
     */
    @SuppressLint("ResourceType")
    public LChartView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        initDimensions();
        initPaint(context, attrs);

    }

    /**
     * Each label's x is leftPadding + i * chartWidth / (n - 1); with 5 labels and a chartWidth of
     * 800 they land at offsets 0, 200, 400, 600 and 800. The paint centers text on x, and the
     * baseline sits bottomPadding above the view's bottom edge.
     */
    private void drawBottomLabels(Canvas canvas) {
        //绘制底部刻度标签
        for (int i = 0; i < bottomLabels.length; i++) {
            float x = leftPadding + (i * (chartWidth / (bottomLabels.length - 1)));
            canvas.drawText(bottomLabels[i], x, viewHeight - bottomPadding, bottomTextPaint); // 在底部显示标签

        }
    }

    /**
     * All three lines run from leftPadding to viewWidth - labelGap - yLabelWidth - rightPadding,
     * which equals leftPadding + chartWidth as updateScales defines it; the y labels are centered
     * in the right-hand column at viewWidth - labelGap - yLabelWidth / 2.
     */
    private void drawGrid(Canvas canvas) {
        // 重置网格线路径
        lowerLinePath.reset();
        middleLinePath.reset();
        upperLinePath.reset();

        // For maxValue 200 and minValue 0 this is 100, so the half line sits 100 * yScale below
        // the chart top and the label beside it reads maxValue - 100 = 100.
        float y_01 = (float) DecimalUtils.divide(maxValue - minValue, 2.0F, 2);//y最大值和y最小值的差值的的一半
        // 数值区间一半处的虚线
        lowerLinePath.moveTo(leftPadding, topTextHeight + topGap + y_01 * yScale);
        lowerLinePath.lineTo(viewWidth - labelGap - yLabelWidth - rightPadding, topTextHeight + topGap + y_01 * yScale);
        // 图表底部的线
        middleLinePath.moveTo(leftPadding, topTextHeight + topGap + chartHeight);
        middleLinePath.lineTo(viewWidth - labelGap - yLabelWidth - rightPadding, topTextHeight + topGap + chartHeight);

        // 图表顶部的虚线
        upperLinePath.moveTo(leftPadding, topTextHeight + topGap);
        upperLinePath.lineTo(viewWidth - labelGap - yLabelWidth - rightPadding, topTextHeight + topGap);


        canvas.drawPath(lowerLinePath, dashedPaint);
        canvas.drawPath(middleLinePath, midDashedPaint);
        canvas.drawPath(upperLinePath, dashedPaint);

        // The y labels use topTextOffset, not contentY, as their vertical origin, and the unit
        // text shares the bottom labels' baseline.
        switch (mode) {
            case MODE_TIME:
                canvas.drawText("" + NumberUtils.round(maxValue - y_01, 2), viewWidth - labelGap - yLabelWidth / 2, topTextOffset + y_01 * yScale + topTextHeight / 2f, unitTextPaint);
                canvas.drawText("" + NumberUtils.round(maxValue, 2), viewWidth - labelGap - yLabelWidth / 2, topTextOffset + topTextHeight / 2f, unitTextPaint);
                canvas.drawText(getResources().getString(StringRes.string_minute_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);
                break;
            case MODE_CALORIE:
                canvas.drawText(getResources().getString(StringRes.string_minute_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);
                canvas.drawText(getResources().getString(StringRes.string_minute_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);

                canvas.drawText("" + NumberUtils.round(maxValue - y_01, 2), viewWidth - labelGap - yLabelWidth / 2, topTextOffset + y_01 * yScale + topTextHeight / 2f, unitTextPaint);
                canvas.drawText("" + NumberUtils.round(maxValue, 2), viewWidth - labelGap - yLabelWidth / 2, topTextOffset + topTextHeight / 2f, unitTextPaint);
                canvas.drawText(getResources().getString(StringRes.string_minute_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);
                break;
            case MODE_SPEED:
                // The value is treated as seconds and split into minutes and seconds: for 330 the
                // parts are 330 / 60 = 5.5 and 330 % 60 = 30, each passed through
                // DecimalUtils.roundToInt before the ' and '' marks are added.
                String MaxStr = DecimalUtils.roundToInt(maxValue / 60) + "'" + DecimalUtils.roundToInt(maxValue % 60) + "''";
                String MiddleStr = DecimalUtils.roundToInt((maxValue - y_01) / 60) + "'" + DecimalUtils.roundToInt((maxValue - y_01) % 60) + "''";
                canvas.drawText(MiddleStr, viewWidth - labelGap - yLabelWidth / 2, topTextOffset + (y_01) * yScale + topTextHeight / 2f, unitTextPaint);
                canvas.drawText(MaxStr, viewWidth - labelGap - yLabelWidth / 2, topTextOffset + topTextHeight / 2f, unitTextPaint);// 绘制y轴最大值
                canvas.drawText(getResources().getString(StringRes.string_distance_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);
                break;
            case MODE_CLIMB:
                canvas.drawText(getResources().getString(StringRes.string_minute_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);

                canvas.drawText("" + NumberUtils.round(maxValue - y_01, 2), viewWidth - labelGap - yLabelWidth / 2, topTextOffset + y_01 * yScale + topTextHeight / 2f, unitTextPaint);
                canvas.drawText("" + NumberUtils.round(maxValue, 2), viewWidth - labelGap - yLabelWidth / 2, topTextOffset + topTextHeight / 2f, unitTextPaint);
                canvas.drawText(getResources().getString(StringRes.string_minute_unit), viewWidth - labelGap - yLabelWidth / 2, viewHeight - bottomPadding, unitTextPaint);
                break;
        }
        LogUtils.debug(TAG, "onDraw: linePosY=" + y_01);

    }

    /**
     * Draws the selected value as centered text at baseline topTextHeight, then a 10 px circle on
     * the point and a dashed line from it down to the chart bottom at contentY + chartHeight.
     */
    private void drawSelectedMarker(Canvas canvas, float contentY) {

        if (drawPoints == null) {
            drawPoints = new ArrayList<>();
        }
        drawPoints.clear();
        drawPoints.addAll(points);
        // If the data shrank below the selection, the index moves to the last point.
        if (selectedIndex >= drawPoints.size()) {
            selectedIndex = drawPoints.size() - 1;
        }
        switch (mode) {

            case MODE_TIME:
                // Index 0 is the padded leading point with no values entry of its own, so nothing
                // is drawn for it.
                if (selectedIndex == 0) {
                    return;
                }
                canvas.drawText("" + ((TimedValue) values.get(selectedIndex - 1)).getValue2(), viewWidth / 2f, topTextHeight, topTextPaint);
                break;
            case MODE_CALORIE:
                if (selectedIndex == 0) {
                    return;
                }
                // Here the time string holds the numeric x written by
                // ChartEntry.setSecondaryValue; it is parsed and rounded, so "12.6" shows as 13
                // followed by the minute unit, then the y value with the calorie unit.
                canvas.drawText((Math.round(Float.valueOf(((TimedValue) values.get(selectedIndex - 1)).getTime())) + getResources().getString(StringRes.string_minute_unit) + "  " + ((TimedValue) values.get(selectedIndex - 1)).getValue2() + getResources().getString(StringRes.string_calorie_unit)), viewWidth / 2f, topTextHeight, topTextPaint);
                break;
            case MODE_SPEED:
                if (selectedIndex == 0) {
                    return;
                }
                // The x string is shown unchanged with the distance unit, and the y value is split
                // into minutes and seconds as in drawGrid's speed labels.
                canvas.drawText((((TimedValue) values.get(selectedIndex - 1)).getTime() + getResources().getString(StringRes.string_distance_unit) + "  " + DecimalUtils.roundToInt(((TimedValue) values.get(selectedIndex - 1)).getValue2() / 60) + "'" + DecimalUtils.roundToInt(((TimedValue) values.get(selectedIndex - 1)).getValue2() % 60) + "''"), viewWidth / 2f, topTextHeight, topTextPaint);
                break;
            case MODE_CLIMB:
                if (selectedIndex == 0) {
                    return;
                }
                canvas.drawText((Math.round(Float.valueOf(((TimedValue) values.get(selectedIndex - 1)).getTime())) + getResources().getString(StringRes.string_minute_unit) + "  " + ((TimedValue) values.get(selectedIndex - 1)).getValue2() + getResources().getString(StringRes.string_mile)), viewWidth / 2f, topTextHeight, topTextPaint);
                break;
        }
        // 绘制选中点标记
        canvas.drawCircle(drawPoints.get(selectedIndex).getX(), drawPoints.get(selectedIndex).getY(), 10f, circlePaint);
        // 绘制光标线
        cursorPath.moveTo(drawPoints.get(selectedIndex).getX(), drawPoints.get(selectedIndex).getY());
        cursorPath.lineTo(drawPoints.get(selectedIndex).getX(), contentY + chartHeight);
        canvas.drawPath(cursorPath, cursorPaint);

    }

    /**
     * Bottom labels are drawn even with no data; the grid, area and line need at least one point.
     * For any non-empty values list computePointPositions adds at least two points, so the
     * last-point branch that draws both paths is reached.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        drawBottomLabels(canvas);
        if (points.size() == 0) {
            return;
        }
        // Top of the plotting area: the top text height plus topGap. computePointPositions and
        // drawSelectedMarker use the same formula.
        float contentY = topTextHeight + topGap;
        fillPath.reset();
        linePath.reset();
        cursorPath.reset();

        // 绘制网格
        drawGrid(canvas);

        // 遍历所有坐标点
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).getX();
            float y = points.get(i).getY();
            // The fill polygon starts on the chart bottom below the first point and ends on the
            // chart bottom below the last, so closing it shades everything under the line.
            if (i == 0) {
                // 起始点：移动到第一个点
                linePath.moveTo(x, y);

                // 多边形的起始点：从底部边缘到第一个点的初始位置
                fillPath.moveTo(x, contentY + chartHeight);
                fillPath.lineTo(x, y);
            } else if (i == points.size() - 1) {
                // 结束点：连接到最后一个点
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);

                // 关闭多边形路径
                fillPath.lineTo(x, contentY + chartHeight);
                fillPath.close();

                // 绘制填充的多边形
                canvas.drawPath(fillPath, fillPaint);
                // 绘制数据折线
                canvas.drawPath(linePath, linePaint);
            } else {
                // 中间点：连接到当前点
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
            }
        }

        // 如果当前正在触摸，绘制选中的点
        if (touching) {
            drawSelectedMarker(canvas, contentY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.debug(TAG, "onLayout: ---------");
    }

    /**
     * Only AT_MOST changes the result, making height half the width (a width of 1080 gives 540);
     * EXACTLY and UNSPECIFIED keep what super.onMeasure set.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int widthMode = MeasureSpec.getMode(widthSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            LogUtils.info(TAG, "onMeasure: 宽 EXACTLY : : " + width + " \n 高:  : " + height);

        } else if (heightMode == MeasureSpec.AT_MOST) {
            LogUtils.info(TAG, "onMeasure: 宽 AT_MOST : : " + width + " \n 高:  : " + height);
            setMeasuredDimension(width, width / 2);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            LogUtils.info(TAG, "onMeasure: 宽 UNSPECIFIED : : " + width + " \n 高:  : " + height);
        }
    }

    /**
     * Scales depend on the view size, so points are rebuilt from values here; with no values only
     * the scales are updated.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // 在尺寸改变时重新计算不变量
        viewHeight = getHeight();
        viewWidth = getWidth();

        // 根据宽度/高度/标签和绘制内容计算出的一些值
        updateScales();
        if (values != null && values.size() > 0) {
            points.clear();
            computePointPositions(values);
        }

        LogUtils.debug(TAG, "onSizeChanged: " + chartWidth + " : " + xScale + " : " + getWidth() + " : " + getHeight() + " : ");
    }

    /**
     * Returning super's result when there is no data lets the view handle touches normally;
     * otherwise every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (values == null || values.size() < 1) {
            return super.onTouchEvent(event);
        }
        touching = true;

        float touchX = event.getX();

        // A shorter points list can leave selectedIndex past the end, so it is clamped before any
        // points.get call below.
        if (points.size() <= selectedIndex) {
            if (points.size() == 0) {
                touching = false;
                return true;
            }
            selectedIndex = points.size() - 1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录初始触摸位置
                lastTouchX = touchX;
                // 计算当前选中的点
                selectedIndex = findNearestIndex(points, touchX);
                // The nearest index is clamped at 1, the first point with a value of its own,
                // before it is stored.
                if (selectedIndex < 1) {
                    selectedIndex = 1;
                }
                // lastTouchX snaps to the chosen point rather than the finger, so later move
                // distances are measured from that point.
                lastTouchX = points.get(selectedIndex).getX();
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // 计算当前触摸点相对上一次的位移
                float tempMoveX = touchX - lastTouchX;

                if (selectedIndex == 0 && tempMoveX < 0) {
                    //最左边逻辑
                    selectedIndex = 0;
                } else if (selectedIndex == points.size() - 1 && tempMoveX > 0) {
                    //最右边逻辑
                    selectedIndex = points.size() - 2;
                } else if (tempMoveX > 0) {
                    // 向右滑动（移动超过一个点的间距才移动可以防止手滑过度）
                    if (tempMoveX > (points.get(selectedIndex + 1).getX() - points.get(selectedIndex).getX())) {

                        selectedIndex++;
                        // 更新 lastTouchX 到当前点的位置
                        lastTouchX = points.get(selectedIndex).getX();
                        LogUtils.info(TAG, "onTouchEvent: +++++++++" + selectedIndex + "++++++++++++++++++");
                        invalidate();
                    }
                } else if (tempMoveX < 0) {
                    // 向左滑动（移动超过一个点的间距才移动可以防止手滑过度）
                    float throld = points.get(selectedIndex).getX() - points.get(selectedIndex - 1).getX();
                    if (Math.abs(tempMoveX) > throld) {
                        selectedIndex--;
                        if (selectedIndex < 0) selectedIndex = 0;
                        lastTouchX = points.get(selectedIndex).getX();
                        LogUtils.debug(TAG, "onTouchEvent:---------" + selectedIndex + "---------------");
                        invalidate();
                    }
                }

                // Redraws happen only when the index changes, so small moves cost nothing.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                break;
        }

        return true;
    }

    public void setValue(List<? extends TimedValue> values) {
        LogUtils.info(TAG, "setValue: 设置值-----------------");
        // The view keeps the caller's list; the previous list is dropped, not emptied. Time mode
        // and its default scales and labels are restored, so the time strings are read as "H:MM".
        this.mode = MODE_TIME;
        this.scaleMax = 24 * 60;
        this.bottomLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};
        this.maxValue = 200;
        this.minValue = 0;
        this.valueRange = maxValue - minValue;
        if (this.values != null)
            this.values = null;
        if (this.points != null)
            this.points.clear();
        setBaseValue(values);

    }

    /**
     * setDataWithMode sets the mode itself, and it does so even for an empty list, which then
     * keeps the previous data.
     */
    public void setCalorieValue(List<ChartEntry> values) {
        this.mode = MODE_CALORIE;
        setDataWithMode(values, mode);
    }

    public void setSpeed(List<ChartEntry> values) {
        setDataWithMode(values, MODE_SPEED);
    }

    public void setClimbValue(List<ChartEntry> values) {
        setDataWithMode(values, MODE_CLIMB);
    }

    /**
     * Builds a new list of six TimedValue entries in the "H:MM" form setValue expects, from "0:0"
     * through "24:00"; "24:00" maps to minute 1440, the right end of the default axis.
     */
    public List<TimedValue> getValue() {
        List<TimedValue> values = new ArrayList<>();
        TimedValue value = new TimedValue();
        value.setValue2(100f);
        value.setTime("0:0");
        values.add(value);
        for (int i = 1; i < 4; i++) {
            value = new TimedValue();
            value.setValue2(110f  );
            value.setTime(i + ":0" + i);
            LogUtils.debug(TAG, "getValue: time=" + value.getTime() + "  value=" + value.getValue2());
            values.add(value);
        }
        value = new TimedValue();
        value.setValue2(110f );
        value.setTime("13:10");
        LogUtils.debug(TAG, "getValue: time=" + value.getTime() + "  value=" + value.getValue2());
        values.add(value);
        value = new TimedValue();
        value.setValue2(110f );
        value.setTime("24:00");
        LogUtils.debug(TAG, "getValue: time=" + value.getTime() + "  value=" + value.getValue2());
        values.add(value);

        return values;
    }

    /**
     * setSecondaryValue(0.5f) also stores the time string "0.5", which valueToX later parses as
     * the x value.
     */
    public List<ChartEntry> getCalorieValue() {
        List<ChartEntry> values = new ArrayList<>();

        ChartEntry entry = new ChartEntry();
        entry.setPrimaryValue(300f);
        entry.setSecondaryValue(0.5f);
        values.add(entry);
        return values;
    }

    /**
     * Parses a numeric string such as "3.0"; with an xScale of 100 this gives leftPadding + 300.
     * Float.valueOf throws NumberFormatException for text that is not a number.
     */
    private float valueToX(String value) {

        return leftPadding + Float.valueOf(value) * xScale;
    }

    /**
     * "13:10" gives 13 * 60 + 10 = 790 minutes, times xScale, offset by leftPadding. A string
     * without a colon returns 0, the view's left edge rather than leftPadding, and non-integer
     * parts make Integer.valueOf throw.
     */
    private float timeToX(String time) {
        if (!time.contains(":")) {
            return 0;
        }
        String[] split = time.split(":");
        int min = Integer.valueOf(split[0]) * 60 + Integer.valueOf(split[1]);
        return leftPadding + min * xScale;
    }

    /**
     * Stores the caller's list; for null or empty input nothing is posted, so points stay as the
     * caller cleared them and onDraw draws only the bottom labels.
     */
    private void setBaseValue(List values) {
        this.values = values;

        // 防止未设置 values 直接 invalidate 的情况
        if (values == null || values.size() == 0) {
            return;
        }
        // Posted so the scales are computed after layout has set viewWidth and viewHeight in
        // onSizeChanged. Points are rebuilt here and again in onSizeChanged when the scales
        // change.
        post(new Runnable() {
            @Override
            public void run() {
                // 按当前尺寸重新计算缩放比例
                updateScales();

                // 根据当前数据计算各点坐标
                points.clear();
                computePointPositions(LChartView.this.values);

                invalidate();
            }
        });
    }

    /**
     * Only the size of values is used. Above 7, eight labels step by ceil(scaleMax / 7);
     * setDataWithMode has already rounded scaleMax up to a multiple of 7, so 21 gives 0, 3, …, 21.
     * A single value gives two labels built from doubles, such as "0.0" and "3.0". Otherwise there
     * are integer labels from 0 to ceil(scaleMax), so 5 gives six labels.
     */
    private String[] buildLabels(List<?> values, float scaleMax) {
        int size_r = 0;

        if (scaleMax > 7) {
            String[] labels = new String[8];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = (i * (int) (Math.ceil(scaleMax / 7)) + "");
            }
            return labels;
        } else {
            if (values.size() == 1) {
                String[] labels = new String[2];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = i * (Math.ceil(scaleMax)) + "";
                }
                return labels;
            } else {
                size_r = (int) Math.ceil(scaleMax);
                size_r = size_r + 1;
            }

        }
        String[] labels = new String[size_r];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i + "";
        }
        return labels;
    }

    /**
     * Pixel coordinates in view space, already scaled and offset.
     */
    class ChartPoint {
        float x, y;

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * value is the y data and time is the x data as text: "H:MM" in time mode and a numeric string
     * in the other modes.
     */
    public static class TimedValue {
        float value;
        String time;

        public float getValue2() {
            return value;
        }

        public String getTime() {
            return time;
        }

        public void setValue2(float value) {
            this.value = value;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    // 主值同时作为 y 轴数值，次值同时作为 x 轴数值
    public static class ChartEntry extends TimedValue {
        float primaryValue;
        float secondaryValue;

        public float getPrimaryValue() {
            return primaryValue;
        }

        public float getSecondaryValue() {
            return secondaryValue;
        }

        /**
         * Both setters also write the inherited fields, so computePointPositions, which reads
         * getValue2 and getTime, sees the same numbers that setDataWithMode reads for ranges.
         * Calling setValue2 or setTime directly does not update primaryValue or secondaryValue.
         */
        public void setPrimaryValue(float primaryValue) {
            value = primaryValue;
            this.primaryValue = primaryValue;
        }

        public void setSecondaryValue(float secondaryValue) {
            time = String.valueOf(secondaryValue);
            this.secondaryValue = secondaryValue;
        }
    }

    /**
     * Reads colors and sizes from the theme attributes with dp-based defaults; sizes are read with
     * getInt. If a read throws, the values not yet read stay 0 and the text paints get that size
     * and color.
     */
    private void initPaint(Context context, AttributeSet attrs) {
        LogUtils.debug(TAG, "initPaint: 00");
        // obtain命令最终要由 recycle() 回收
        @SuppressLint("ResourceType") TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.LChartView, 0, 0);
        int textColor = 0;
        int textSize = 0;
        int textTopSize = 0;
        try {
            gradientStartColor = typedArray.getColor(StyleableRes.LChartView_view_gradient_start_color, 0xFFFCA82B);
            gradientEndColor = typedArray.getColor(StyleableRes.LChartView_view_gradient_end_color, 0x00FB2848);
            lineColor = typedArray.getColor(StyleableRes.LChartView_view_line_color, 0xFFFCA82B);
            topTextOffset = 30;

            textColor = typedArray.getColor(StyleableRes.LChartView_topText_color, Color.GRAY);
            textTopSize = typedArray.getInt(StyleableRes.LChartView_topText_size, (int) DensityUtils.dip2px(context, 14));

            topGap = typedArray.getInt(StyleableRes.LChartView_gapText2Point, (int) DensityUtils.dip2px(context, 5));
            gapBottomText = typedArray.getInt(StyleableRes.LChartView_gapBottomText2Text, (int) DensityUtils.dip2px(context, 10));
            textSize = typedArray.getInt(StyleableRes.LChartView_textBottomSize, (int) DensityUtils.dip2px(context, 11));

        } catch (Exception e) {
            LogUtils.debug(TAG, "initPaint: 异常=" + e.getMessage());
        } finally {
            typedArray.recycle();
        }
        topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topTextPaint.setTextSize(textTopSize);
        topTextPaint.setColor(textColor);
        topTextPaint.setTextAlign(Paint.Align.CENTER);

        // Initialize paints
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f * 1);

        linePaint.setColor(lineColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFCA82B);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(0xFF9369FF);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f * 1);
        circlePaint.setColor(0xFF000000);

        bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomTextPaint.setTextSize(textSize);
        bottomTextPaint.setColor(textColor);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);

        unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitTextPaint.setTextSize(textSize);
        unitTextPaint.setColor(textColor);
        unitTextPaint.setTextAlign(Paint.Align.CENTER);


        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setColor(0xFF888888); // 设置虚线颜色
        dashedPaint.setStrokeWidth(1f); // 设置虚线宽度
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{20f * 1, 20f * 1}, 1f)); // 虚线间隔


        midDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midDashedPaint.setColor(0xFF888888); // 设置虚线颜色
        midDashedPaint.setStrokeWidth(1f); // 设置虚线宽度
        midDashedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        midDashedPaint.setPathEffect(new DashPathEffect(new float[]{5f * 1, 5f * 1}, 1f)); // 虚线间隔

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(0xFF000000);
        cursorPaint.setStrokeWidth(1f * 1);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setPathEffect(new DashPathEffect(new float[]{5f * 1, 5f * 1}, 1f));


        fillPath = new Path();
        linePath = new Path();
        cursorPath = new Path();
        lowerLinePath = new Path();  // 预创建路径
        upperLinePath = new Path();
        middleLinePath = new Path();
        // Measuring "135" fixes topTextHeight (the top text's baseline and part of contentY),
        // bottomTextHeight, and yLabelWidth, the width reserved for the right-hand y-label column.
        Rect rect = new Rect();
        topTextPaint.getTextBounds("135", 0, "135".length(), rect);
        topTextHeight = rect.height();
        bottomTextPaint.getTextBounds("135", 0, "135".length(), rect);
        bottomTextHeight = rect.height();
        yLabelWidth = rect.width();
    }

    /**
     * Converts dp to pixels through the view's context, which is already available after the super
     * constructor runs.
     */
    private void initDimensions() {
        leftPadding = DensityUtils.dip2px(getContext(), 38);
        rightPadding = DensityUtils.dip2px(getContext(), 25);

        labelGap = DensityUtils.dip2px(getContext(), 8);
        bottomPadding = DensityUtils.dip2px(getContext(), 10);
    }

    /**
     * Before layout, viewWidth and viewHeight are 0 and these come out negative, which is why
     * setBaseValue posts its work. Example: a height of 540 minus 30, 15, 30, 24 and 30 for the
     * stacked parts leaves a chartHeight of 411, and with a range of 200 yScale is 2.055.
     */
    private void updateScales() {
        this.chartHeight = viewHeight - topTextHeight - topGap - gapBottomText - bottomTextHeight - bottomPadding;
        this.chartWidth = viewWidth - leftPadding - rightPadding - yLabelWidth - labelGap;
        this.yScale = chartHeight / valueRange;
        this.xScale = chartWidth / scaleMax;

    }

    private void setDataWithMode(List<ChartEntry> entries, int mode) {
        this.mode = mode;
        if (entries == null || entries.size() == 0) {
            return;
        }
        // Seeding min and max from the first entry lets the else-if chain work, since one value
        // can only be a new min or a new max.
        float max = entries.get(0).getPrimaryValue();
        float min = entries.get(0).getPrimaryValue();
        float scaleMax_xx = entries.get(0).getSecondaryValue();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getPrimaryValue() < min) {
                min = entries.get(i).getPrimaryValue();
            } else if (entries.get(i).getPrimaryValue() > max) {
                max = entries.get(i).getPrimaryValue();
            }
            if (scaleMax_xx < entries.get(i).getSecondaryValue()) {
                scaleMax_xx = entries.get(i).getSecondaryValue();
            }
        }
        // minValue is lowered only for negative data. For non-negative data it is 0, so the y
        // axis starts at 0.
        if (min < 0) {
            minValue = min;
        } else {
            minValue = 0;
        }

        maxValue = max;
        // Flat data would give a zero range and break yScale; for example, all primaries at 5 give
        // minValue 0 and maxValue 7.
        if (maxValue == min) {
            maxValue = max + 2;
        }
        // A non-positive largest x is raised by 1, so all secondaries at 0 give an x range of 1.
        if (scaleMax_xx <= 0) {
            scaleMax_xx = scaleMax_xx + 1;
        }
        this.valueRange = maxValue - minValue;
        this.scaleMax = (float) Math.ceil(scaleMax_xx);


        // For example, a largest x of 9.2 becomes 10 and then ceil(10 / 7) * 7 = 14, which
        // buildLabels splits into steps of 2.
        if (scaleMax > 7) {// 横向刻度较多时向上取 7 的倍数
            scaleMax = (float) (Math.ceil(scaleMax / 7) * 7);
        }
        this.bottomLabels = buildLabels(entries, scaleMax);

        if (this.values != null) {

            this.values = null;
        }
        if (this.points != null) {

            this.points.clear();
        }
        setBaseValue(entries);
    }

    /**
     * Appends to points, so callers clear it first. The gradient is rebuilt here because its span
     * depends on chartHeight, which is known only after updateScales. y is contentY + chartHeight
     * - (value - minValue) * yScale: with contentY 45, chartHeight 411, yScale 2.055 and value
     * 100, y is 250.5.
     */
    public void computePointPositions(List<TimedValue> values) {
        float contentY = topTextHeight + topGap;
        LogUtils.debug(TAG, "initPointXY: ----------------------" + contentY);
        // 创建垂直渐变
        LinearGradient gradient = new LinearGradient(
                0, contentY, // 起始点
                0, contentY + chartHeight, // 终点（底部）
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.CLAMP
        );
        fillPaint.setShader(gradient); // 设置渐变
        // 计算完最终的x,y值后存储到 points 中

        for (int i = 0; i < values.size(); i++) {
            // 第一个数据额外在左边界处补一个点
            if (i == 0) {
                // The leading point shares the first value's y, so the line starts level from the
                // left edge; this extra point is why points index i + 1 maps to values index i.
                float x = leftPadding;
                float y = contentY + chartHeight - ((values.get(i)).getValue2()) * yScale + (minValue * yScale);
                points.add(new ChartPoint(x, y));
            }
            if (mode == MODE_TIME) {
                float x = timeToX(values.get(i).getTime());
                float y = contentY + chartHeight - (values.get(i).getValue2()) * yScale + (minValue * yScale);
                points.add(new ChartPoint(x, y));
            } else if (mode == MODE_CALORIE) {
                float x = valueToX(((TimedValue) values.get(i)).getTime());
                float y = contentY + chartHeight - (values.get(i).getValue2()) * yScale + (minValue * yScale);
                points.add(new ChartPoint(x, y));


            } else if ((mode == MODE_CLIMB)) {
                float x = valueToX(((TimedValue) values.get(i)).getTime());
                float y = contentY + chartHeight - (values.get(i).getValue2()) * yScale + (minValue * yScale);
                points.add(new ChartPoint(x, y));
            } else if ((mode == MODE_SPEED)) {
                float x = valueToX(values.get(i).getTime());
                float y = contentY + chartHeight - (values.get(i).getValue2()) * yScale + (minValue * yScale);
                points.add(new ChartPoint(x, y));

            }

        }
    }

    // 查找 x 坐标与触摸点最近的点的索引
    private int findNearestIndex(List<ChartPoint> pointBuffer_t, float touchX) {
        int left = 0;
        int right = 0;
        int mid = 0;
        if (pointBuffer_t == null || pointBuffer_t.size() == 0) {
            return 0;
        } else if (pointBuffer_t.size() == 1) {
            return 0;
        } else if (pointBuffer_t.size() == 2) {
            if (Math.abs(pointBuffer_t.get(0).getX() - touchX) > Math.abs(pointBuffer_t.get(1).getX() - touchX)) {
                return 1;
            } else {
                return 0;
            }
        }
        // Touches beyond either end return that end's index; this also means that when the loop
        // later reads mid + 1 or mid - 1, that neighbour exists.
        if (touchX > pointBuffer_t.get(pointBuffer_t.size() - 1).getX()) {
            return pointBuffer_t.size() - 1;
        }
        if (touchX < pointBuffer_t.get(0).getX()) {
            return 0;
        }
        right = pointBuffer_t.size() - 1;
        mid = (right + left) / 2;
        while (pointBuffer_t.get(mid).getX() != touchX) {
            if (pointBuffer_t.get(mid).getX() > touchX) {
                right = mid - 1;
            } else if (pointBuffer_t.get(mid).getX() < touchX) {
                left = left + 1;
            }
            if (left > right) {
                if (pointBuffer_t.get(mid).getX() < touchX) {
                    if ((touchX - pointBuffer_t.get(mid).getX()) > (pointBuffer_t.get(mid + 1).getX() - touchX)) {
                        mid = mid + 1;
                        return mid;
                    }
                } else if (pointBuffer_t.get(mid).getX() > touchX) {
                    if ((pointBuffer_t.get(mid).getX() - touchX) > (touchX - pointBuffer_t.get(mid - 1).getX())) {
                        mid = mid - 1;
                        return mid;
                    }
                }
                break;
            }
            mid = (right + left) / 2;
        }
        return mid;
    }

}
