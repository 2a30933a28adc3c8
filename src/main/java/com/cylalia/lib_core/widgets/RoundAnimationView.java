package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A round button that acts on a long press: while held, a ring fills around it; once full the
 * listener gets onRecordChanged(1). Letting go early empties the ring and gives onRecordCleared.
 */
public class RoundAnimationView extends AppCompatImageView {

    public interface OnRecordListener {
        void onRecordChanged(int state);

        void onRecordCleared();
    }

    private static final long HOLD_MILLIS = 1000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long pressStart;
    private boolean pressing;
    private boolean fired;
    private OnRecordListener onRecordListener;

    private final Runnable fire = () -> {
        if (pressing && !fired) {
            fired = true;
            invalidate();
            if (onRecordListener != null) {
                onRecordListener.onRecordChanged(1);
            }
        }
    };

    public RoundAnimationView(Context context) {
        this(context, null);
    }

    public RoundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AppUtils.dipToPx(4));
        ringPaint.setColor(Color.parseColor("#FF8A3D"));
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                fired = false;
                pressStart = System.currentTimeMillis();
                postDelayed(fire, HOLD_MILLIS);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                removeCallbacks(fire);
                if (!fired && onRecordListener != null) {
                    onRecordListener.onRecordCleared();
                }
                invalidate();
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!pressing || fired) {
            return;
        }
        float fraction = Math.min(1f, (System.currentTimeMillis() - pressStart) / (float) HOLD_MILLIS);
        float half = ringPaint.getStrokeWidth() / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, 360 * fraction, false, ringPaint);
        if (fraction < 1f) {
            postInvalidateDelayed(16);
        }
    }
}
