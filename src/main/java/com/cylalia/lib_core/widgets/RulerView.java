package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A horizontal ruler of integer ticks from minValue to maxValue (tenths of a kilogram or pound in
 * the callers) that is dragged under a fixed centre mark. The listener hears the drag start, each
 * change of the centred tick (old and new tick, as strings) and the drag end.
 */
public class RulerView extends View {

    public interface ScrollingListener {
        void onScrollStart(RulerView rulerView);

        void onValueChange(RulerView rulerView, Object oldValue, Object newValue);

        void onScrollEnd(RulerView rulerView);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing = AppUtils.dipToPx(8);
    private int minValue;
    private int maxValue = 100;
    private int currentValue;
    private float lastX;
    private float dragRemainder;
    private ScrollingListener scrollingListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.parseColor("#CCCCCC"));
        tickPaint.setStrokeWidth(AppUtils.dipToPx(1));
        markPaint.setColor(Color.parseColor("#FF8A3D"));
        markPaint.setStrokeWidth(AppUtils.dipToPx(2));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(AppUtils.dipToPx(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setCurrentValue(currentValue);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setCurrentValue(currentValue);
    }

    public void setCurrentValue(int value) {
        currentValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        int visible = (int) (centerX / tickSpacing) + 1;
        for (int value = currentValue - visible; value <= currentValue + visible; value++) {
            if (value < minValue || value > maxValue) {
                continue;
            }
            float x = centerX + (value - currentValue) * tickSpacing;
            float length = value % 10 == 0 ? getHeight() / 2f : (value % 5 == 0 ? getHeight() / 3f : getHeight() / 5f);
            canvas.drawLine(x, 0, x, length, tickPaint);
            if (value % 10 == 0) {
                canvas.drawText(String.valueOf(value / 10), x, getHeight() - textPaint.getTextSize() / 2f, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, getHeight() / 2f + AppUtils.dipToPx(4), markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragRemainder = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves larger values under the mark.
                dragRemainder += lastX - event.getX();
                lastX = event.getX();
                int steps = (int) (dragRemainder / tickSpacing);
                if (steps != 0) {
                    dragRemainder -= steps * tickSpacing;
                    int old = currentValue;
                    setCurrentValue(currentValue + steps);
                    if (old != currentValue && scrollingListener != null) {
                        scrollingListener.onValueChange(this, String.valueOf(old), String.valueOf(currentValue));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd(this);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
