package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * One night of sleep as consecutive segments across the width, each as wide as its share of the
 * night and drawn in the band of its stage: awake at the top, then eye move, light and deep sleep.
 */
public class SleepChartView extends View {

    /** A stretch of one sleep stage: type 0 awake, 1 light, 2 deep, 3 eye move; minutes long. */
    public static class SleepSegment {
        private final int type;
        private final int minutes;

        public SleepSegment(int type, int minutes) {
            this.type = type;
            this.minutes = minutes;
        }

        public int getType() {
            return type;
        }

        public int getMinutes() {
            return minutes;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<SleepSegment> segments;

    public SleepChartView(Context context) {
        super(context);
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(List<SleepSegment> segments) {
        this.segments = segments;
        invalidate();
    }

    public void clear() {
        segments = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments == null || segments.isEmpty()) {
            return;
        }
        int total = 0;
        for (SleepSegment segment : segments) {
            if (segment.getType() >= 0 && segment.getType() <= 3) {
                total += segment.getMinutes();
            }
        }
        if (total <= 0) {
            return;
        }
        float perMinute = getWidth() / (float) total;
        float band = getHeight() / 4f;
        float x = 0;
        for (SleepSegment segment : segments) {
            int row;
            switch (segment.getType()) {
                case 0: row = 0; paint.setColor(Color.parseColor("#FFB74D")); break;
                case 3: row = 1; paint.setColor(Color.parseColor("#4DD0E1")); break;
                case 1: row = 2; paint.setColor(Color.parseColor("#7986CB")); break;
                case 2: row = 3; paint.setColor(Color.parseColor("#5E35B1")); break;
                default: continue;
            }
            float width = segment.getMinutes() * perMinute;
            canvas.drawRect(x, row * band, x + width, (row + 1) * band, paint);
            x += width;
        }
    }
}
