/*
 * Draws cells for the calendar library's MultiMonthView, where every cell gets a bitmap marker
 * from x and a day number from y. x picks the larger menses bitmap, with the day number drawn over
 * it, when calendar.x() is true, and the smaller jqzt_jq2 bitmap otherwise; it then returns true.
 * w draws nothing. y colours the number by isCurrentMonth and isHaveScheme rather than by any
 * scheme text. textPaint is shared, so its colour carries over from y into x.
 */
package com.fenrozo.myapp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MultiMonthView;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;

import app.resources.DrawableIds;

import res.ColorRes;

public class CalendarMultiMonthView2 extends MultiMonthView {


    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint textPaint = new Paint();


    /**
     * textColor is used by y for numbers that are neither in the current month nor have a scheme.
     */
    private int dotPadding,textColor;


    /**
     * Half the side, in pixels, of the square the jqzt_jq2 bitmap is scaled into; largeRadius does
     * the same for the menses bitmap.
     */
    private float smallRadius;

    private float largeRadius;

    public CalendarMultiMonthView2(Context context) {
        super(context);
        this.dotPadding = dpToPx(context, 4);
        this.smallRadius = dpToPx(context, 12);
        this.largeRadius = dpToPx(context, 15);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setTextAlign(Paint.Align.CENTER);

        // fillPaint is passed to every drawBitmap here, and its colour is not changed after this.
        fillPaint.setColor(ContextCompat.getColor(context, ColorRes.cl_menstruation));

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setStrokeWidth(5);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(AppUtils.dipToPx(12));

        // Fixed at construction, so a later AppConfig2.isDarkMode change only shows in a newly
        // created view.
        if (AppConfig2.isDarkMode){
            textColor=Color.parseColor("#ffffff");
        }else {
            textColor=Color.parseColor("#000000");
        }
    }

    private static int dpToPx(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 4dp at density 2.75 is 11.0 + 0.5 = 11.5, truncated to 11.
        return (int) (dp * density + 0.5f);
    }
    @Override
    protected void w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

    }


    @Override
    protected boolean x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isCurrentMonth) {


        int cx = x + this.x / 2;
        int cy = y-(int)AppUtils.dipToPx(2);//微调，上移2dp

        if (calendar.x()){  //经期
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.healthy_physiology_menses);
            // The bitmap fills a square of side 2 × largeRadius centred at (x + this.x / 2, y + w
            // / 2); at density 2 that is 60 px across.
            canvas.drawBitmap(bitmap,
                    new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                    new Rect((int)(x + this.x / 2 - largeRadius*2/2),(int)(y + w / 2 - largeRadius*2/2),(int)(x + this.x / 2 + largeRadius*2/2),(int)(y + w / 2 + largeRadius*2/2)),
                    fillPaint);

            // Drawn after the bitmap so the number stays on top; textPaint's colour is whatever y
            // last set, or the Paint default if y has not run yet.
            canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, textPaint);
        }else {

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.jqzt_jq2);
            canvas.drawBitmap(bitmap,
                    new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                    new Rect((int)(x + this.x / 2 - smallRadius*2/2),(int)(y + w / 2 - smallRadius*2/2),(int)(x + this.x / 2 + smallRadius*2/2),(int)(y + w / 2 + smallRadius*2/2)),
                    fillPaint);
        }



        // Returns true for every cell, marked or not.
        return true;
    }

    @Override
    protected void y(Canvas canvas, Calendar calendar, int x, int y, boolean isHaveScheme, boolean isCurrentMonth) {



        int cx = x + this.x / 2;
        int cy = y-(int)AppUtils.dipToPx(2);//微调，上移2dp

        if (calendar.y()){
            // Either flag gives cl_female_select; only a cell with both flags false gets
            // textColor.
            if(isCurrentMonth || isHaveScheme){
                textPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.cl_female_select));

            }else {
                textPaint.setColor(textColor);

            }
            canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, textPaint);
        } else {
            // With calendar.y() false, the superclass paint j draws the number, and its text size
            // is reset to 12dp on every call.
            j.setTextSize(AppUtils.dipToPx(12));
            canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, j);
        }
    }

}
