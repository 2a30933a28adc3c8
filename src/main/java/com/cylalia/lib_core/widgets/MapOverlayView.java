package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame laid over the map when picking an offline-map area: the square in the middle of the
 * view, with the map around it dimmed. Its corners and centre are read back as {latitude,
 * longitude} through whichever map (AMap or Google) was set; the corners run top-left, top-right,
 * bottom-right, bottom-left. The frame's width is written under it in km or miles.
 */
public class MapOverlayView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private AMap aMap;
    private GoogleMap googleMap;
    private boolean metric = true;

    public MapOverlayView(Context context) {
        this(context, null);
    }

    public MapOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.parseColor("#66000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AppUtils.dipToPx(2));
        framePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppUtils.dipToPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAMap(AMap aMap) {
        this.aMap = aMap;
        this.googleMap = null;
        invalidate();
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.aMap = null;
        invalidate();
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
        invalidate();
    }

    private void layoutFrame() {
        float margin = AppUtils.dipToPx(32);
        float size = Math.min(getWidth(), getHeight()) - 2 * margin;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        frame.set(left, top, left + size, top + size);
    }

    /** {latitude, longitude} of a point of the view, or null before a map is set. */
    private double[] toLatLng(float x, float y) {
        Point point = new Point((int) x, (int) y);
        if (aMap != null) {
            com.amap.api.maps.model.LatLng latLng = aMap.getProjection().fromScreenLocation(point);
            return new double[]{latLng.latitude, latLng.longitude};
        }
        if (googleMap != null) {
            com.google.android.gms.maps.model.LatLng latLng = googleMap.getProjection().fromScreenLocation(point);
            return new double[]{latLng.latitude, latLng.longitude};
        }
        return null;
    }

    public List<double[]> getCornerLatLngs() {
        layoutFrame();
        List<double[]> corners = new ArrayList<>();
        corners.add(toLatLng(frame.left, frame.top));
        corners.add(toLatLng(frame.right, frame.top));
        corners.add(toLatLng(frame.right, frame.bottom));
        corners.add(toLatLng(frame.left, frame.bottom));
        return corners;
    }

    public double[] getCenterLatlng() {
        layoutFrame();
        return toLatLng(frame.centerX(), frame.centerY());
    }

    /** The frame's width on the ground, in metres, from its top corners. */
    private double frameWidthMetres() {
        double[] left = toLatLng(frame.left, frame.top);
        double[] right = toLatLng(frame.right, frame.top);
        if (left == null || right == null) {
            return 0;
        }
        double lat = Math.toRadians((left[0] + right[0]) / 2);
        double dLng = Math.toRadians(right[1] - left[1]);
        return 6371000.0 * Math.abs(dLng) * Math.cos(lat);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutFrame();
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        double metres = frameWidthMetres();
        if (metres > 0) {
            String text = metric ? String.format(java.util.Locale.US, "%.1f km", metres / 1000)
                    : String.format(java.util.Locale.US, "%.1f mi", metres / 1609.344);
            canvas.drawText(text, frame.centerX(), frame.bottom + AppUtils.dipToPx(16), textPaint);
        }
    }
}
