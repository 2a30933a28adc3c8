package com.cylalia.lib_core.widgets.pickerview.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import getTag.ListWheelAdapter;

/**
 * Vertical wheel of adapter items with the current item between two divider lines. Dragging moves
 * the current item by one item height per step; without cyclic the wheel stops at both ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private ListWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;
    private int textColorOut = Color.GRAY;
    private int textColorCenter = Color.BLACK;
    private float lineSpacingMultiplier = 1.6f;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        dividerPaint.setColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                dragOffset += distanceY;
                float itemHeight = itemHeight();
                while (Math.abs(dragOffset) >= itemHeight) {
                    int step = dragOffset > 0 ? 1 : -1;
                    dragOffset -= step * itemHeight;
                    moveBy(step);
                }
                return true;
            }
        });
    }

    public void setAdapter(ListWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return Math.max(1f, textPaint.getTextSize() * lineSpacingMultiplier);
    }

    private void moveBy(int step) {
        int count = count();
        if (count == 0) {
            return;
        }
        int next = currentItem + step;
        currentItem = cyclic ? Math.floorMod(next, count) : Math.max(0, Math.min(count - 1, next));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float itemHeight = itemHeight();
        float centerTop = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, dividerPaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, dividerPaint);
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2 && count > 0; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(offset == 0 ? textColorCenter : textColorOut);
            float baseline = centerTop + offset * itemHeight + (itemHeight + textPaint.getTextSize()) / 2f - textPaint.descent() / 2f;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragOffset = 0;
        }
        return handled || super.onTouchEvent(event);
    }
}
