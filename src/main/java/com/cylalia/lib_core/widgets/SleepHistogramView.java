/*
 * Draws a stacked bar chart of sleep records into an offscreen bitmap and then copies that bitmap
 * to the screen. Styling comes from XML attributes read once in the constructor. onLayout then
 * computes the chart area from the view size and mode, loads the axis labels for mode 0 or 1,
 * builds the paints and allocates the bitmap, so drawing depends on layout having run. Each
 * record's time picks its x slot, and its wake, light and deep durations are stacked upward
 * against a fixed ceiling of 720. setValue appends records, clear empties them, and both trigger a
 * redraw.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.ArrayRes;
import res.ColorRes;
import res.StyleableRes;

public class SleepHistogramView extends View {

    /**
     * Chart mode from the sleep_type attribute: 0 selects the weekly label array and six slot
     * gaps, 1 selects the monthly array and thirty gaps; any other value loads no labels and
     * leaves itemWidth unchanged.
     */
    private int mode;
    /**
     * Pixel distance between consecutive time slots, set by initLayout from chartWidth and mode;
     * it stays 0 until a layout in mode 0 or 1.
     */
    private float itemWidth;
    
    private Paint lightSleepPaint, deepSleepPaint, wakeSleepPaint, linePaint, textPaint;

    /**
     * Skips readAttributes, so paddings, colors, bar width and mode keep Java defaults of 0.
     */
    public SleepHistogramView(Context context) {
        super(context);
    }

    /**
     * Recreated on every layout at the current view size; onDraw paints into bitmapCanvas and then
     * copies bitmap to the screen, so both must exist before the first draw.
     */
    Bitmap bitmap = null;
    Canvas bitmapCanvas = null;
    /**
     * Each record becomes three rectangles centred on getBarX and histogramWidth wide, stacked
     * upward from chartBottom: wake first, light above it, deep on top, each top at valueToY of
     * the running sum. Example with chartHeight 360: wake 60, light 240, deep 120 put the tops 30,
     * 150 and 210 px above chartBottom.
     */
    private void drawBars(Canvas canvas) {
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                ValueBean valueBean = values.get(i);
                float x = getBarX(valueBean);
                float left = x - histogramWidth / 2f;
                float right = left + histogramWidth;

                // The wake segment's bottom is chartBottom, the same y that valueToY gives for 0.
                RectF r1 = new RectF(left, valueToY(valueBean.getWakeSleepDuration()), right, chartBottom);
                canvas.drawRect(r1,wakeSleepPaint);
                RectF r2 = new RectF(left, valueToY(valueBean.getWakeSleepDuration() + valueBean.getLightSleepDuration()), right,  valueToY(valueBean.getWakeSleepDuration()));
                canvas.drawRect(r2,lightSleepPaint);
                RectF r3 = new RectF(left, valueToY(valueBean.getWakeSleepDuration() + valueBean.getLightSleepDuration() + valueBean.getDeepSleepDuration()), right,  valueToY(valueBean.getWakeSleepDuration() + valueBean.getLightSleepDuration()));
                canvas.drawRect(r3,deepSleepPaint);
            }
        }
    }

    /**
     * All labels share one baseline, half of paddingBottom plus labelGap below the axis, and are
     * centred on their x because textPaint uses CENTER alignment. The first label sits at
     * chartLeft and the last at the right end. In mode 1, label i sits at i*6 slots, so label 2
     * lands 12/30 of the way across; other modes use i slots.
     */
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labels.size(); i++) {
            if(i == 0){
                canvas.drawText(labels.get(i), chartLeft, chartBottom + paddingBottom / 2 + labelGap, textPaint);
            }else if(i == labels.size() - 1){
                canvas.drawText(labels.get(i), chartWidth + chartLeft, chartBottom + paddingBottom / 2 + labelGap, textPaint);
            }else {
                if(mode == 1){
                    canvas.drawText(labels.get(i), chartLeft + i * itemWidth * 6f, chartBottom + paddingBottom / 2 + labelGap, textPaint);
                }else{
                    canvas.drawText(labels.get(i), chartLeft + i * itemWidth, chartBottom + paddingBottom / 2 + labelGap, textPaint);
                }
            }

        }
    }

    /**
     * Only the horizontal baseline along chartBottom is drawn.
     */
    private void drawAxis(Canvas canvas) {
        canvas.drawLine(chartLeft, chartBottom, chartLeft + chartWidth, chartBottom, linePaint);
    }

    /**
     * Slot index times slot width: in mode 0 with chartWidth 600, itemWidth is 100, so time 3 is
     * centred at chartLeft + 300.
     */
    private float getBarX(ValueBean valueBean) {
        return chartLeft + valueBean.getTime() * itemWidth;
    }

    /**
     * Maps a duration to a y pixel by its share of maxDuration: 360 of 720 lands halfway up
     * chartHeight, 0 returns chartBottom, and values above 720 rise past the chart top.
     */
    private float valueToY(int value) {
        float ratio = value * 1f / maxDuration;
        return chartBottom - ratio * chartHeight;
    }

    private float paddingTop, paddingBottom, paddingLeft, paddingRight, labelTextSize, labelGap;

    private int labelColor, axisLineColor, lightSleepColor, deepSleepColor, wakeSleepColor, backgroundColor;

    private TypedArray typedArray;

    private float histogramWidth;

    private List<String> labels = new ArrayList<>();

    /**
     * Paddings and label size default to 10 dp, and typedArray is recycled at the end, so this may
     * run only once per obtained array, which the constructor ensures.
     */
    private void readAttributes() {
        paddingTop = typedArray.getDimension(StyleableRes.SleepChartView_top, DensityUtils.dpToPx(getContext(), 10));
        paddingBottom = typedArray.getDimension(StyleableRes.SleepChartView_bottom, DensityUtils.dpToPx(getContext(), 10));
        paddingLeft = typedArray.getDimension(StyleableRes.SleepChartView_left, DensityUtils.dpToPx(getContext(), 10));
        paddingRight = typedArray.getDimension(StyleableRes.SleepChartView_right, DensityUtils.dpToPx(getContext(), 10));

        labelTextSize = typedArray.getDimension(StyleableRes.SleepChartView_sleep_x_data_size, DensityUtils.dpToPx(getContext(), 10));

        labelColor = typedArray.getColor(StyleableRes.SleepChartView_sleep_x_data_color, this.getContext().getResources().getColor(ColorRes.color_888888));
        axisLineColor = typedArray.getColor(StyleableRes.SleepChartView_sleep_x_line_color, this.getContext().getResources().getColor(ColorRes.color_E5E9F0));

        lightSleepColor = typedArray.getColor(StyleableRes.SleepChartView_light_sleep_color, this.getContext().getResources().getColor(ColorRes.color_7E9AFF));
        deepSleepColor = typedArray.getColor(StyleableRes.SleepChartView_deep_sleep_color, this.getContext().getResources().getColor(ColorRes.color_1400FF));
        wakeSleepColor = typedArray.getColor(StyleableRes.SleepChartView_wake_sleep_color, this.getContext().getResources().getColor(ColorRes.color_F6BF47));
        backgroundColor = typedArray.getColor(StyleableRes.SleepChartView_sleep_background_color, this.getContext().getResources().getColor(ColorRes.color_write));

        // The int cast truncates the width to whole pixels; setHistogramWidth can later store a
        // fractional value.
        histogramWidth = (int) typedArray.getDimension(StyleableRes.SleepChartView_sleep_histogram_width, DensityUtils.dpToPx(getContext(), 15));
        mode = typedArray.getInt(StyleableRes.SleepChartView_sleep_type, 0);

        // Fixed at 5 dp; no attribute sets it.
        labelGap = DensityUtils.dpToPx(getContext(), 5);

        typedArray.recycle();
    }


    /**
     * Runs on every layout: three fill paints for the bar segments, a 1 dp paint for the axis and
     * a centred text paint for the labels.
     */
    private void initPaints() {
        //轻睡眠
        lightSleepPaint = new Paint();
        lightSleepPaint.setStyle(Paint.Style.FILL);
        lightSleepPaint.setAntiAlias(true);
        lightSleepPaint.setDither(true);
        lightSleepPaint.setColor(lightSleepColor);
        //深睡眠
        deepSleepPaint = new Paint();
        deepSleepPaint.setStyle(Paint.Style.FILL);
        deepSleepPaint.setAntiAlias(true);
        deepSleepPaint.setDither(true);
        deepSleepPaint.setColor(deepSleepColor);
        //清醒
        wakeSleepPaint = new Paint();
        wakeSleepPaint.setStyle(Paint.Style.FILL);
        wakeSleepPaint.setAntiAlias(true);
        wakeSleepPaint.setDither(true);
        wakeSleepPaint.setColor(wakeSleepColor);

        //坐标线画笔
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(),1));
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(axisLineColor);
        //坐标文字画笔
        textPaint = new Paint();
        textPaint.setTextSize(labelTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(labelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Rebuilds the list from the week (mode 0) or month (mode 1) string array; any other mode
     * leaves it empty, so drawLabels draws nothing.
     */
    private void initLabels(){
        labels.clear();
        switch (mode){
            case 0:
                labels.addAll(Arrays.asList(getContext().getResources().getStringArray(ArrayRes.chart_view_week)));
                break;
            case 1:
                labels.addAll(Arrays.asList(getContext().getResources().getStringArray(ArrayRes.chart_view_month)));
                break;
            default:
                break;
        }
    }

    private float chartLeft, chartBottom, chartWidth, chartHeight;
    /**
     * Example: height 200, paddingBottom 10 and labelGap 5 give chartBottom 200 - 10 - 5 - 5 =
     * 180.
     */
    private void initLayout(){
        chartLeft = paddingLeft;
        //底部边距留出文本显示文字的大小
        chartBottom = getHeight() - paddingBottom - paddingBottom / 2 - labelGap;
        chartWidth = getWidth() - paddingLeft - paddingRight;
        chartHeight = getHeight() - paddingTop - paddingBottom;

        // Divisors 6 and 30 make time 6 (mode 0) or 30 (mode 1) reach the right end of chartWidth.
        switch (mode){
            case 0:
                itemWidth = chartWidth / 6;
                break;
            case 1:
                itemWidth = chartWidth / 30;
                break;
            default:
                break;
        }
    }

    /**
     * Use before setValue to replace the data rather than append to it.
     */
    public void clear(){
        values.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The reused bitmap is overpainted with the background before each layer is redrawn, so
        // earlier bars are covered.
        bitmapCanvas.drawColor(backgroundColor);
        // Layering follows call order: axis and labels first, bars last and on top.
        drawAxis(bitmapCanvas);
        drawLabels(bitmapCanvas);
        drawBars(bitmapCanvas);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // initLayout needs mode from readAttributes, and a new bitmap is allocated on every layout
        // pass at the new size.
        initLayout();
        initLabels();
        initPaints();
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas();
        bitmapCanvas.setBitmap(bitmap);
    }

    public SleepHistogramView(Context context, @Nullable AttributeSet attrs) {
        // Passes defStyleAttr 0 so XML attributes are still read by the three-argument
        // constructor.
        this(context, attrs, 0);
    }


    /**
     * No invalidate here; the width is used on the next draw, and layout does not reset it.
     */
    public void setHistogramWidth(float histogramWidth) {
        this.histogramWidth = histogramWidth;
    }

    /**
     * Recomputes labels and slot width for the new mode and redraws; paints and bitmap are kept.
     */
    public void setMode(int mode) {
        this.mode = mode;
        initLabels();
        initLayout();
        invalidate();
    }

    /**
     * 合并一次性设置的方法
     */
    public void setValue(List<ValueBean> values) {
        // Appends to the existing records; records with the same time are drawn on top of each
        // other at one x.
        this.values.addAll(values);
        invalidate();
    }

    public SleepHistogramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Obtained styled attributes are read and recycled by readAttributes before any layout
        // happens.
        typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SleepChartView);
        readAttributes();
    }

    /**
     * A fixed ceiling; nothing here recomputes it from the data.
     */
    private float maxDuration = 720; // 根据最大数据做归一化
    private List<ValueBean> values = new ArrayList<>();

    /**
     * One day's record: time selects the slot, and the durations are in minutes (SleepMonthView
     * divides them by 60). This chart draws wake, light and deep; SleepMonthView also draws eye
     * movement and shows totalDuration.
     */
    public static class ValueBean{
        private int time;
        private int wakeSleepDuration;
        private int deepSleepDuration;
        private int lightSleepDuration;
        private int eyeMoveDuration;

        private int totalDuration; //总的睡眠时长

        public int getDeepSleepDuration() {
            return deepSleepDuration;
        }

        public int getEyeMoveDuration() {
            return eyeMoveDuration;
        }

        public int getLightSleepDuration() {
            return lightSleepDuration;
        }

        public int getTime() {
            return time;
        }

        public int getTotalDuration() {
            return totalDuration;
        }

        public int getWakeSleepDuration() {
            return wakeSleepDuration;
        }

        public void setDeepSleepDuration(int deepSleepDuration) {
            this.deepSleepDuration = deepSleepDuration;
        }

        public void setEyeMoveDuration(int eyeMoveDuration) {
            this.eyeMoveDuration = eyeMoveDuration;
        }

        public void setLightSleepDuration(int lightSleepDuration) {
            this.lightSleepDuration = lightSleepDuration;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTotalDuration(int totalDuration) {
            this.totalDuration = totalDuration;
        }

        public void setWakeSleepDuration(int wakeSleepDuration) {
            this.wakeSleepDuration = wakeSleepDuration;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "time=" + time +
                    ", wakeSleepDuration=" + wakeSleepDuration +
                    ", deepSleepDuration=" + deepSleepDuration +
                    ", lightSleepDuration=" + lightSleepDuration +
                    ", eyeMoveDuration=" + eyeMoveDuration +
                    ", totalDuration=" + totalDuration +
                    '}';
        }
    }
}
