/*
 * Draws a list of index and value points as a smooth red curve. setValue copies the points, finds
 * their largest value and rebuilds a Path of cubic segments, which onDraw strokes. Each index is
 * used directly as the x pixel, and values are scaled so the largest value plus 10 maps to a
 * height of 100 dp.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import com.cylalia.lib_core.tool.DensityUtils;
import res.ColorRes;

public class EcgReportView extends View {
    /**
     * 100 dp in pixels; the scaled maximum value maps to this y.
     */
    private float scaleHeight;//总高度
    /**
     * Largest value plus 10, set in setValue; valueToY treats 0 as 1.
     */
    private int maxValue;
    private Paint paint;
    private Path path;
    private List<EcgPoint> values=new ArrayList<>();

    public EcgReportView(Context context) {
        super(context);
        initPaint(context);
    }
    /**
     * An index is used as-is as an x pixel, so points spread one pixel per index.
     */
    private float indexToX(int index) {
        return index;
    }

    /**
     * y grows downward, so larger values are drawn lower. Example: maxValue 100, scaleHeight 300
     * and value 50 give y 150.
     */
    private float valueToY(int value) {
        return (float) value * 1.0f / (maxValue==0?1:maxValue) * scaleHeight;
    }

    private void initPaint(Context context) {
        this.scaleHeight = (float) DensityUtils.dp2px(context,100);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setColor(ContextCompat.getColor(context, ColorRes.color_FC2E1E));
        this.paint.setDither(true);
        this.paint.setStrokeWidth((float) DensityUtils.dp2px(context, 1.0f));
    }
    /**
     * Points are joined in list order. Both control points sit at the x midpoint, one at each
     * end's height, so the curve is flat at every point. A single point adds nothing to the path.
     */
    private void buildPath(List<EcgPoint> points, Path path) {
        path.reset();
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                float x1 = indexToX(points.get(i).index);
                float y1 = valueToY(points.get(i).value);
                if (i != points.size() - 1) {
                    float x2 = indexToX(points.get(i + 1).index);
                    float y2 = valueToY(points.get(i + 1).value);
                    float xc1 = (x1 + x2) / 2; //曲线收敛的横坐标
                    float yc1 = y1;
                    float xc2 = (x1 + x2) / 2;
                    float yc2 = y2;

                    if (i == 0) {
                        path.moveTo(x1, y1);
                    }
                    path.cubicTo(xc1, yc1, xc2, yc2, x2, y2);
                }
            }

        }
    }


    /**
     * A new Path on every call, so no segments are left from earlier data.
     */
    private void rebuildPath() {
        this.path = new Path();
        buildPath(values, this.path);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is null until setValue runs; values is only non-empty after setValue has built
        // a path.
        if (values.size() > 0) {
            canvas.drawPath(this.path, this.paint);
        }
    }

    /**
     * Copies the given points, so later changes to the caller's list do not affect the drawing
     * until setValue is called again.
     */
    public void setValue(List<EcgPoint> values) {
        this.values.clear();
        if (values != null&&values.size()>0) {
            this.values.addAll(values);
            // Reset only when there are points; with null or empty input the previous maximum is
            // kept and still gets 10 added below.
            maxValue=0;
            for (EcgPoint ecgPoint:values) {
                if(maxValue<ecgPoint.value){
                    maxValue=ecgPoint.value;
                }
            }
        }
        // Example: a largest value of 90 becomes 100, so a point of 90 sits at 90 percent of
        // scaleHeight.
        maxValue=maxValue+10;
        rebuildPath();
        invalidate();
    }

    public EcgReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public EcgReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * 心电点：横坐标索引和数值
     */
    public abstract static class EcgPoint {
        /**
         * Private, but read directly by the outer class; being abstract, the class needs a
         * subclass for any instance.
         */
        private int index;
        private int value;

        public EcgPoint() {
        }

        public EcgPoint(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }
}
