/*
 * Draws a recorded route as a connected line through a list of points given in view pixels, with a
 * start marker at the first point and an end marker at the last. setPoints stores the list and
 * requests a redraw, and onDraw builds one Path from it each time. Both icons and paints are
 * created once in the constructors.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import res.ColorRes;
import res.DrawableRes2;

/**
 * 运动轨迹
 */
public class TrailPathView extends View {

    private final Context context;

    private float viewWidth;
    private float viewHeight;

    /**
     * Decoded once at construction and reused on every draw; the start and end markers are
     * positioned relative to their own size.
     */
    private Bitmap originIcon;
    private Bitmap endIcon;

    private Paint linePaint;
    private Paint fillPaint;
    /**
     * Raw list whose items are cast to android.graphics.Point in onDraw, so it must hold only
     * Points.
     */
    private List points;

    public TrailPathView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public TrailPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public TrailPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels, not dp, so the line looks thinner on denser screens.
        linePaint.setStrokeWidth(6);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.color_healthy_map_line));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        originIcon = BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_origin_icon);
        endIcon = BitmapFactory.decodeResource(context.getResources(), DrawableRes2.healthy_end_icon);
    }

    /**
     * Keeps the given list as it is rather than a copy, and redraws.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points nothing is drawn, not even the markers.
        if (points == null || points.size() == 0) {
            return;
        }

        Path path = new Path();
        // The first point starts the path and each later one adds a straight segment; dividing by
        // 1.f turns the int coordinates into floats. A single point gives no visible line, but
        // both icons are still drawn on it.
        for (int i = 0; i < points.size(); i++) {
            Point point = (Point) points.get(i);
            if (i == 0) {
                // 第一个点
                path.moveTo(point.x/1.f, point.y/1.f);
            } else {
                // 后续点
                path.lineTo(point.x/1.f, point.y/1.f);
            }
        }
        // Each icon is centred horizontally on its point and raised by two thirds of its height,
        // e.g. a 48 px icon spans y − 32 to y + 16.
        canvas.drawPath(path, linePaint);
        // 原点
        canvas.drawBitmap(originIcon,
            ((Point) points.get(0)).x/1.f - originIcon.getWidth()/2.f,
            ((Point) points.get(0)).y/1.f - originIcon.getHeight()/1.5f,
            fillPaint);
        // 终点
        canvas.drawBitmap(endIcon,
            ((Point) points.get(points.size()-1)).x/1.f - endIcon.getWidth()/2.f,
            ((Point) points.get(points.size()-1)).y/1.f - endIcon.getHeight()/1.5f,
            fillPaint);

    }

    /**
     * Takes the raw spec sizes as the measured size whatever the mode, overriding the default
     * measurement done by super.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int)viewWidth, (int)viewHeight);
    }
}
