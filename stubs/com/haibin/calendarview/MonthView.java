// Stand-in for com.haibin.calendarview.MonthView (com.haibin:calendarview, not served); t, u, v are its obfuscated onDrawScheme, onDrawSelected, onDrawText
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseMonthView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract void t(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int left, int top, boolean selected, boolean selectedPre, boolean selectedNext) {
        boolean hasScheme = calendar.p() != null;
        boolean drawScheme = !selected || u(canvas, calendar, left, top, hasScheme);
        if (hasScheme && drawScheme) {
            t(canvas, calendar, left, top);
        }
        v(canvas, calendar, left, top, hasScheme, selected);
    }
}
