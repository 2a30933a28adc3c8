package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

/**
 * The weight history as a line of points, one every itemWidth dp from the left, on a scale from
 * min (bottom) to max (top). Tapping a point selects it and tells the listener its index and
 * weight; setSelectIndex selects one from the code.
 */
public class WeightListView extends View {

    public interface OnSelectListener {
        void onSelected(int index, float value);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List weights;
    private float max;
    private float min;
    private float itemWidth = AppUtils.dipToPx(50);
    private int selectIndex = -1;
    private OnSelectListener listener;

    public WeightListView(Context context) {
        this(context, null);
    }

    public WeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#FF8A3D"));
        linePaint.setStrokeWidth(AppUtils.dipToPx(2));
        selectPaint.setColor(Color.parseColor("#66999999"));
        selectPaint.setStrokeWidth(AppUtils.dipToPx(1));
    }

    /** weights: Weight records; itemWidth: the distance between points, in dp. */
    public void setData(List weights, float max, float min, int itemWidth) {
        this.weights = weights;
        this.max = max;
        this.min = min;
        this.itemWidth = AppUtils.dipToPx(itemWidth);
        this.selectIndex = -1;
        invalidate();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int index) {
        select(index);
    }

    private float xOf(int index) {
        return itemWidth / 2f + index * itemWidth;
    }

    private float yOf(float weight) {
        float top = AppUtils.dipToPx(16);
        float bottom = getHeight() - AppUtils.dipToPx(16);
        if (max <= min) {
            return (top + bottom) / 2f;
        }
        return bottom - (weight - min) / (max - min) * (bottom - top);
    }

    private void select(int index) {
        if (weights == null || index < 0 || index >= weights.size()) {
            return;
        }
        selectIndex = index;
        invalidate();
        if (listener != null) {
            listener.onSelected(index, ((Weight) weights.get(index)).getWeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (weights == null) {
            return;
        }
        for (int i = 0; i < weights.size(); i++) {
            float y = yOf(((Weight) weights.get(i)).getWeight());
            if (i > 0) {
                canvas.drawLine(xOf(i - 1), yOf(((Weight) weights.get(i - 1)).getWeight()), xOf(i), y, linePaint);
            }
            canvas.drawCircle(xOf(i), y, AppUtils.dipToPx(i == selectIndex ? 5 : 3), linePaint);
        }
        if (selectIndex >= 0) {
            canvas.drawLine(xOf(selectIndex), 0, xOf(selectIndex), getHeight(), selectPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            select((int) (event.getX() / itemWidth));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
