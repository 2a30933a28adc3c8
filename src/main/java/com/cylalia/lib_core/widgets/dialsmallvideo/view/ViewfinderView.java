package com.cylalia.lib_core.widgets.dialsmallvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame over the video showing the part that is cut out: the largest box of the output's aspect
 * ratio that fits the video area, centred in it, with the outside dimmed.
 */
public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The video fills videoWidth x videoHeight in the middle of this view; the frame keeps the
     * outputWidth:outputHeight ratio.
     */
    public void setVideoArea(int videoWidth, int videoHeight, int outputWidth, int outputHeight) {
        float boxWidth = videoWidth;
        float boxHeight = videoHeight;
        if (outputWidth > 0 && outputHeight > 0) {
            boxWidth = Math.min(videoWidth, videoHeight * (float) outputWidth / outputHeight);
            boxHeight = boxWidth * outputHeight / outputWidth;
        }
        float left = (getWidth() - boxWidth) / 2f;
        float top = (getHeight() - boxHeight) / 2f;
        frame.set(left, top, left + boxWidth, top + boxHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
