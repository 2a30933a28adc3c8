// Stand-in for com.wx.wheelview.widget.WheelView (com.wx.wheelview:wheelview, not served): draws the selected item and its neighbours;
// a tap above or below the middle moves the selection by one and reports it
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    public enum Skin { Common, Holo, None }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<T> data = new ArrayList<>();
    private BaseWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    private int selection;
    private OnWheelItemSelectedListener<T> listener;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selection = Math.max(0, Math.min(selection, data.size() - 1));
        invalidate();
    }

    public void setSelection(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selection = position;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(position, data.get(position));
        }
    }

    public int getCurrentPosition() {
        return selection;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    private String textOf(T item) {
        return adapter == null ? String.valueOf(item) : adapter.getText(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style.backgroundColor != -1) {
            canvas.drawColor(style.backgroundColor);
        }
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = selection + offset;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            boolean selected = offset == 0;
            int size = selected ? style.selectedTextSize : style.textSize;
            paint.setTextSize(size > 0 ? size : itemHeight / 2f);
            int color = selected ? style.selectedTextColor : style.textColor;
            paint.setColor(color != -1 ? color : (selected ? Color.BLACK : Color.GRAY));
            float centerY = (offset + VISIBLE_ITEMS / 2 + 0.5f) * itemHeight;
            canvas.drawText(textOf(data.get(index)), getWidth() / 2f, centerY + paint.getTextSize() / 3f, paint);
        }
        if (skin == Skin.Holo && style.holoBorderColor != -1) {
            paint.setColor(style.holoBorderColor);
            float top = VISIBLE_ITEMS / 2 * itemHeight;
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
            int offset = (int) Math.floor(event.getY() / itemHeight) - VISIBLE_ITEMS / 2;
            setSelection(Math.max(0, Math.min(data.size() - 1, selection + offset)));
        }
        return true;
    }
}
