package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circles that grow from the centre and fade out, a new one every duration / 3 ms while started
 * (the "searching" ripple of the device scan).
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> waveStarts = new ArrayList<>();
    private long duration = 2000;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private long lastCreate;

    private final Runnable createWave = new Runnable() {
        @Override
        public void run() {
            if (running) {
                long now = System.currentTimeMillis();
                if (now - lastCreate >= duration / 3) {
                    waveStarts.add(now);
                    lastCreate = now;
                }
                invalidate();
                postDelayed(this, duration / 3);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            createWave.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(createWave);
        waveStarts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        Iterator<Long> iterator = waveStarts.iterator();
        while (iterator.hasNext()) {
            float fraction = (now - iterator.next()) / (float) duration;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            paint.setAlpha((int) ((1f - interpolator.getInterpolation(fraction)) * 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * interpolator.getInterpolation(fraction), paint);
        }
        paint.setAlpha(baseAlpha);
        if (running && !waveStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
