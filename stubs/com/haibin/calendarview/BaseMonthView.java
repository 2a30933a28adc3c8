// Stand-in for CalendarView's BaseMonthView (com.haibin:calendarview, not served): the cell size and paints its month views draw with
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseMonthView extends View {

    /** Paint of days outside the month shown. */
    protected Paint j = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Cell height. */
    protected int w;
    /** Cell width. */
    protected int x;
    /** Text baseline offset from a cell's top. */
    protected float y;

    public BaseMonthView(Context context) {
        super(context);
        j.setColor(Color.LTGRAY);
        j.setTextAlign(Paint.Align.CENTER);
    }

    void setCellSize(int width, int height) {
        x = width;
        w = height;
        y = height / 2f + j.getTextSize() / 3f;
    }

    abstract void drawCell(Canvas canvas, Calendar calendar, int left, int top, boolean selected, boolean selectedPre, boolean selectedNext);
}
