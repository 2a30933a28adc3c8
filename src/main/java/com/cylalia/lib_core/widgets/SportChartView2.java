/*
 * Draws a line chart of float values as a smoothed curve with a gradient fill beneath it, over
 * five horizontal grid lines labelled from maxValue down to minValue, with a start label and an
 * end label along the bottom. setData stores the values, the range and the label mode, then
 * requests a layout pass. In that pass onMeasure turns the view size, the paddings, the gap count
 * and the range into itemWidth (pixels per gap) and itemHeight (pixels per value unit).
 * valueToPoint and onDraw map every value to pixels with those two scales, so a draw only lines up
 * after a measure that used the current data. Colours come from styled attributes or from the
 * setters, and init builds the paints once.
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
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import res.ColorRes;
import res.StyleableRes;

public class SportChartView2 extends View {
    private final String              tag = "SportChartView2";
    private       float[]             values;//y轴的所有值
    private       float               maxValue;
    private       float               minValue;
    /**
     * Number of gaps between points, not the number of points; it divides the usable width in
     * onMeasure.
     */
    private       int                 itemCount;
    private       float               leftPadding, rightPadding, topPadding, bottomPadding;
    private       int                 textColor;
    private       int                 lineColor;
    private       int                 gridColor;
    private       int                 gradientTopColor;
    private       int                 gradientBottomColor;
    private final Context             context;
    private       Paint               labelPaint, gridPaint, pointPaint, highlightPaint, linePaint, fillPaint, trendPaint;
    private       float               viewWidth, viewHeight;
    /**
     * Both are set only in onMeasure: itemWidth is pixels per gap and itemHeight is pixels per
     * value unit.
     */
    private       float               itemWidth, itemHeight;
    private       float               lineWidth;
    /**
     * Extra height taken off the plot area in onMeasure, so minValue maps to thumbHeight above
     * viewHeight - bottomPadding.
     */
    private       float               thumbHeight;
    private       int labelMode;
    /**
     * Each constructor sets a 0..100 range and 20 gaps before init, so a measure pass before
     * setData still gives finite scales.
     */
    public SportChartView2(Context context) {
        super(context);
        maxValue = 100;
        minValue = 0;
        itemCount = 20;
        this.context = context;
        init(context, null);
    }


    public SportChartView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;
        itemCount = 20;
        this.context = context;
        init(context, attrs);
    }

    public SportChartView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxValue = 100;
        minValue = 0;
        itemCount = 20;
        this.context = context;
        init(context, attrs);
    }

    /**
     * point transform
     */
    private Point valueToPoint(float value, int index) {
        // For example, with topPadding 60, itemHeight 4.65 and maxValue 100, the value 50 gives y
        // = 60 + 50 * 4.65 = 292.5, which is truncated to 292. maxValue always maps to topPadding.
        Point point = new Point();
        point.x = (int) (leftPadding + index * itemWidth);
        point.y = (int) (topPadding + (maxValue - value) * (itemHeight));
        return point;
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes missing from the XML fall back to the colour resources. The TypedArray has to
        // be recycled once all values are read.
        TypedArray tr = context.obtainStyledAttributes(attrs, StyleableRes.WeightReduceView);
        textColor = tr.getColor(StyleableRes.WeightReduceView_bandStepTextColor, getResources().getColor(ColorRes.nor_cl_band_text));
        gridColor = tr.getColor(StyleableRes.WeightReduceView_bandStepDLineColor, getResources().getColor(ColorRes.nor_di_band_chat));
        lineColor = tr.getColor(StyleableRes.WeightReduceView_bandStepLineColor, getResources().getColor(ColorRes.nor_di_band_chat));
        gradientTopColor = tr.getColor(StyleableRes.WeightReduceView_bandStepTopColor, getResources().getColor(ColorRes.nor_cl_band_top));
        gradientBottomColor = tr.getColor(StyleableRes.WeightReduceView_bandStepBottomColor, getResources().getColor(ColorRes.nor_cl_band_bottom));
        tr.recycle();
        rightPadding = AppUtils.dipToPx(20);
        leftPadding = AppUtils.dipToPx(0);
        bottomPadding =AppUtils.dipToPx(20);
        lineWidth = AppUtils.dipToPx(1);
        thumbHeight = AppUtils.dipToPx(5);
        topPadding =AppUtils.dipToPx(20);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(AppUtils.spToPx(context, 10.6f));
        labelPaint.setColor(textColor);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(AppUtils.spToPx(context, 10.6f));
        gridPaint.setColor(gridColor);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#41cd33"));
        pointPaint.setStrokeWidth(AppUtils.dipToPx(1));
        pointPaint.setStyle(Paint.Style.FILL);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#ffffff"));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        // CornerPathEffect rounds the joins of the stroked path with a 20 px radius.
        linePaint.setPathEffect(new CornerPathEffect(20));
        linePaint.setStrokeWidth(AppUtils.dipToPx(1.5f));
        linePaint.setStyle(Paint.Style.STROKE);
        trendPaint = new Paint();
        trendPaint.setAntiAlias(true);
        trendPaint.setPathEffect(new CornerPathEffect( 20));
        trendPaint.setStrokeWidth(AppUtils.dipToPx(1.5f));
        trendPaint.setColor(Color.parseColor("#ABC761"));
        trendPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Keeps a reference to the caller's array, so later changes to it show on the next draw.
     * itemCount is the number of gaps between points, so the last point lands at leftPadding +
     * (length - 1) * itemWidth, the right edge less rightPadding. Null data or fewer than two
     * values fall back to 20 gaps.
     */
    public void setData(float[] data, float max, float min,int mode) {
        LogUtils.log(tag, "set data");
        this.values = data;
        if (data != null && data.length > 1) {
            itemCount = data.length - 1;
        } else {
            itemCount = 20;
        }
        this.maxValue = max;
        this.minValue = min;
        // The mode goes to DateUtils.formatLabel to build the end label under the last point.
        labelMode = mode;
        // itemWidth and itemHeight are recomputed in onMeasure, so a new count or range asks for a
        // new measure pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (values != null && values.length > 0) {
            int count = values.length;
            //label
            String offsetStart = "0";
            // The start label is a fixed "0" at x = 0. The end label is centred on the last
            // point's x (with leftPadding left out), and its baseline sits 14dp into the bottom
            // padding band.
            String offsetEnd = DateUtils.formatLabel(labelMode);
            canvas.drawText(offsetStart, itemWidth * 0f, viewHeight-bottomPadding+AppUtils.dipToPx(14), labelPaint);
            canvas.drawText(offsetEnd, itemWidth * (count - 1) - labelPaint.measureText("" + offsetEnd) / 2, viewHeight-bottomPadding+AppUtils.dipToPx(14), labelPaint);
        }
        //draw grid line
        canvas.drawLine(0, topPadding, (viewWidth), topPadding, gridPaint);
        // Concatenating a float gives strings such as "100.0". Every value label is right-aligned
        // to viewWidth, 4dp above its line.
        String step1 = maxValue + "";
        canvas.drawText(step1, viewWidth - labelPaint.measureText("" + step1), topPadding-AppUtils.dipToPx(4), labelPaint);
        // Line k sits at topPadding + k * range * itemHeight, which equals topPadding + k * (plot
        // height), so labels go down in quarters, e.g. 100, 75, 50, 25, 0 for a 0..100 range.
        float range = maxValue - minValue;
        float step2 = minValue + 0.75f * range;
        // Grid lines are spaced as quarters of the range from minValue to maxValue on the same
        // per-unit scale that valueToPoint uses.
        canvas.drawLine(0, topPadding + itemHeight * 0.25f * range, (viewWidth), topPadding + 0.25f * range * itemHeight, gridPaint);
        canvas.drawText(step2 + "", viewWidth - labelPaint.measureText("" + step2), topPadding + range * 0.25f * itemHeight-AppUtils.dipToPx(4), labelPaint);
        float step3 = minValue + 0.5f * range;
        canvas.drawLine(0, topPadding + itemHeight * 0.5f * range, (viewWidth), topPadding + 0.5f * range * itemHeight, gridPaint);
        canvas.drawText(step3 + "", viewWidth - labelPaint.measureText("" + step3), topPadding + range * 0.5f * itemHeight-AppUtils.dipToPx(4), labelPaint);
        float step4 = minValue + 0.25f * range;
        canvas.drawLine(0, topPadding + itemHeight * 0.75f * range, (viewWidth), topPadding + 0.75f * range * itemHeight, gridPaint);
        canvas.drawText(step4 + "", viewWidth - labelPaint.measureText("" + step4), topPadding + range * 0.75f * itemHeight-AppUtils.dipToPx(4), labelPaint);
        String step5 = minValue + "";
        // The bottom grid line is drawn at viewHeight - bottomPadding, the same baseline the fill
        // closes down to.
        canvas.drawLine(0, viewHeight - bottomPadding, (viewWidth), viewHeight - bottomPadding, gridPaint);
        canvas.drawText(step5, viewWidth - labelPaint.measureText(step5), viewHeight - bottomPadding-AppUtils.dipToPx(4), labelPaint);

        //loop to draw chart
        if (values != null && values.length > 0) {
            //draw chart
            Path linePath = new Path();
            Path fillPath = new Path();
            for (int i = 0; i < values.length; i++) {
                Point point = valueToPoint(values[i], i);
                // For the last index nextPoint is the point itself, so the final cubic has zero
                // length and the loop needs no special case for its end.
                Point nextPoint = i < values.length - 1 ? valueToPoint(values[i + 1], i + 1) : point;
                // Both control points share the horizontal midpoint and keep the y of each end, so
                // the curve leaves and enters every point flat, as a smooth step.
                int mid1 = (point.x + nextPoint.x) / 2;
                //draw path

                if (i == 0) {
                    linePath.moveTo(point.x, point.y);
                    // The fill runs 0.5dp below the stroke so its edge stays hidden under the
                    // line.
                    fillPath.moveTo(point.x, point.y+AppUtils.dipToPx(0.5f));
                }
                linePath.cubicTo(mid1, point.y, mid1, nextPoint.y, nextPoint.x, nextPoint.y);
                fillPath.cubicTo(mid1, point.y+AppUtils.dipToPx(0.5f), mid1, nextPoint.y+AppUtils.dipToPx(0.5f), nextPoint.x, nextPoint.y+AppUtils.dipToPx(0.5f));

                LogUtils.log(tag, "draw point");
            }
            // These segments close the fill down to the baseline at the last point and back along
            // the bottom. Paint.Style.FILL then closes the contour back to its start implicitly.
            fillPath.lineTo(leftPadding + (values.length - 1) * itemWidth, viewHeight - bottomPadding);
            fillPath.lineTo(leftPadding, viewHeight-bottomPadding);
            fillPath.lineTo(leftPadding, topPadding+thumbHeight+(maxValue-values[0])*itemHeight-AppUtils.dipToPx(0.5f));

            // The gradient is rebuilt on every draw so it follows the current height and
            // gradientBottomColor. CLAMP keeps the end colours outside that span.
            fillPaint.setShader(new LinearGradient(0, thumbHeight+topPadding, 0, viewHeight - bottomPadding, gradientTopColor, gradientBottomColor, Shader.TileMode.CLAMP));

            canvas.drawPath(fillPath,fillPaint);

            // The line is drawn after the fill so the stroke sits on top.
            canvas.drawPath(linePath, linePaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the parent's width and height are used as
        // given.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
        float totalHeight = (viewHeight - thumbHeight - topPadding - bottomPadding);
        // If maxValue equals minValue, this float division gives infinity or NaN instead of
        // throwing. For example, a height of 600 with thumbHeight 15 and paddings of 60 gives 465
        // / 100 = 4.65 px per unit.
        itemHeight = totalHeight/(maxValue-minValue);
        // For example, a width of 1080 with rightPadding 60 and 6 gaps gives 170 px per gap, so
        // the seventh point lands at x = 1020.
        itemWidth = (viewWidth - rightPadding - leftPadding * 2) / itemCount;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }


    public void setBottomColor(int bottomColor) {
        // Only stored: onDraw builds a new LinearGradient from this field on its next run.
        gradientBottomColor = bottomColor;

        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // The paint's colour was fixed in init, so it has to be updated here as well as the field.
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        labelPaint.setColor(textColor);
        invalidate();
    }
}
