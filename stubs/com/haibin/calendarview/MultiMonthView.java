// Stand-in for com.haibin.calendarview.MultiMonthView (com.haibin:calendarview, not served); w, x, y are its obfuscated onDrawScheme, onDrawSelected, onDrawText
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MultiMonthView extends BaseMonthView {

    public MultiMonthView(Context context) {
        super(context);
    }

    protected abstract void w(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract boolean x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void y(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int left, int top, boolean selected, boolean selectedPre, boolean selectedNext) {
        boolean hasScheme = calendar.p() != null;
        boolean drawScheme = !selected || x(canvas, calendar, left, top, hasScheme, selectedPre, selectedNext);
        if (hasScheme && drawScheme) {
            w(canvas, calendar, left, top, selected);
        }
        y(canvas, calendar, left, top, hasScheme, selected);
    }
}
