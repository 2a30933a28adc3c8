package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A horizontal scroll indicator under a horizontal list: a thumb of thumbWidth slides along the
 * track as far as the list has been scrolled.
 */
public class CustomScrollbarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int thumbWidth = (int) AppUtils.dipToPx(24);
    private float ratio;

    public CustomScrollbarView(Context context) {
        this(context, null);
    }

    public CustomScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#33999999"));
        thumbPaint.setColor(Color.parseColor("#FF8A3D"));
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
        invalidate();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int range = view.computeHorizontalScrollRange() - view.computeHorizontalScrollExtent();
                ratio = range <= 0 ? 0f : view.computeHorizontalScrollOffset() / (float) range;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float left = (getWidth() - thumbWidth) * Math.max(0f, Math.min(1f, ratio));
        rect.set(left, 0, left + thumbWidth, getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
