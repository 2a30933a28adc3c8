package com.cylalia.lib_core.widgets.dialsmallvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs that select a range between the absolute minimum and maximum. The thumbs
 * stay at least the minimum cut time apart. The listener hears of each press, of each move while
 * dragging when notifyWhileDragging is on, and of the release.
 */
public class RangeSeekBar extends View {

    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long selectedMinValue;
    private long selectedMaxValue;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        selectedMinValue = absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
        selectedPaint.setColor(0x66FFFFFF);
        thumbPaint.setColor(Color.WHITE);
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public void setSelectedMinValue(long value) {
        selectedMinValue = Math.max(absoluteMinValue, Math.min(value, selectedMaxValue));
        invalidate();
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = Math.min(absoluteMaxValue, Math.max(value, selectedMinValue));
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float valueToX(long value) {
        long span = Math.max(1, absoluteMaxValue - absoluteMinValue);
        return (value - absoluteMinValue) * (float) getWidth() / span;
    }

    private long xToValue(float x) {
        float ratio = getWidth() == 0 ? 0 : Math.max(0f, Math.min(1f, x / getWidth()));
        return absoluteMinValue + Math.round(ratio * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        long value = xToValue(event.getX());
        if (action == MotionEvent.ACTION_DOWN) {
            pressedThumb = Math.abs(event.getX() - valueToX(selectedMinValue)) <= Math.abs(event.getX() - valueToX(selectedMaxValue))
                    ? Thumb.MIN : Thumb.MAX;
        }
        if (pressedThumb == null) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (pressedThumb == Thumb.MIN) {
                selectedMinValue = Math.max(absoluteMinValue, Math.min(value, selectedMaxValue - minCutTime));
            } else {
                selectedMaxValue = Math.min(absoluteMaxValue, Math.max(value, selectedMinValue + minCutTime));
            }
            invalidate();
            if (listener != null && (action != MotionEvent.ACTION_MOVE || notifyWhileDragging)) {
                listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, action, pressedThumb == Thumb.MIN, pressedThumb);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedThumb = null;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = valueToX(selectedMinValue);
        float right = valueToX(selectedMaxValue);
        canvas.drawRect(left, 0, right, getHeight(), selectedPaint);
        float thumbWidth = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, 0, left + thumbWidth, getHeight(), thumbPaint);
        canvas.drawRect(right - thumbWidth, 0, right, getHeight(), thumbPaint);
    }
}
