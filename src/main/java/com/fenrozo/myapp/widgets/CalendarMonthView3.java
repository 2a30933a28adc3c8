/*
 * Draws the cells of a month grid for the calendar library's MonthView. Each cell's marker and
 * day-number colour are chosen by comparing the string from calendar.p() with "prediction",
 * "ovulation" and "menstruation". t draws a small marker for these strings: a filled circle in the
 * calendar.q() colour for the first two, and a scaled bitmap for the third. v draws the day number
 * and, when calendar.x() is true, a larger marker. u draws nothing. The paints, radii and text
 * colour are set once in the constructor and shared by every draw call.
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
import com.haibin.calendarview.MonthView;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;

import app.resources.DrawableIds;

import res.ColorRes;

public class CalendarMonthView3 extends MonthView {

    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint textPaint = new Paint();

    /**
     * textColor is the day-number colour when p() gives null or a string other than the three
     * markers.
     */
    private int dotPadding,textColor;


    /**
     * Radius in pixels of the filled circle in t, and half the side of the square its bitmap is
     * scaled into; largeRadius plays the same role in v.
     */
    private float smallRadius;
    private float largeRadius;


    public CalendarMonthView3(Context context) {
        super(context);
        this.dotPadding = dpToPx(context, 4);
        this.smallRadius = dpToPx(context, 12);
        this.largeRadius = dpToPx(context, 15);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The width 5 is in raw pixels, unlike the radii, which are converted from dp.
        strokePaint.setStrokeWidth(5);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(AppUtils.dipToPx(12));

        // Read once at construction, so changing AppConfig2.isDarkMode later does not recolour an
        // existing view.
        if (AppConfig2.isDarkMode){
            textColor=Color.parseColor("#ffffff");
        }else {
            textColor=Color.parseColor("#000000");
        }
    }

    private static int dpToPx(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 15dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dp * density + 0.5f);
    }
    @Override
    protected void t(Canvas canvas, Calendar calendar, int x, int y) {
        String text = calendar.p();

        if (text.equals("prediction") ||text.equals("ovulation") ) {  //排卵期
            fillPaint.setColor(calendar.q());
            // The circle is centred at (x + this.x / 2, y + w / 2), the same point every bitmap
            // square below is centred on.
            canvas.drawCircle(x + this.x / 2, y + w / 2, smallRadius, fillPaint);
        }else  if (text.equals("menstruation") ) {  //经期
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.jqzt_jq2);
            bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Scales the whole bitmap into a square of side 2 × smallRadius around the cell
            // centre: x = 100, this.x = 80, y = 0, w = 60 and smallRadius = 24 give the rect (116,
            // 6, 164, 54).
            canvas.drawBitmap(bitmap,
                    new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                    new Rect((int)(x + this.x / 2 - smallRadius*2/2),(int)(y + w / 2 - smallRadius*2/2),(int)(x + this.x / 2 + smallRadius*2/2),(int)(y + w / 2 + smallRadius*2/2)),
                    fillPaint);
        }
    }

    @Override
    protected boolean u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Draws nothing and returns true for every cell.
        return true;
    }

    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        String text = calendar.p();

        int cx = x + this.x / 2;
        // The number's x is the horizontal centre of the cell, and its baseline cy + this.y sits
        // 2dp above y + this.y.
        int cy = y-(int)AppUtils.dipToPx(2);
        //日期数字
        if (calendar.y()){
            // The null check keeps text.equals from throwing; a null p() falls back to textColor,
            // like any unmatched string.
            if(text!=null){
                if (text.equals("menstruation") ||text.equals("prediction")  ||text.equals("ovulation") ) {
                    textPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.cl_female_select));
                    canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, textPaint);
                }else {
                    textPaint.setColor(textColor);
                    canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, textPaint);
                }
            }else {
                textPaint.setColor(textColor);
                canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, textPaint);
            }
            // The larger marker is drawn after the number, so the bitmap branch has to draw the
            // number again on top of it.
            if (calendar.x()){
                if ("menstruation".equals(text)){  //经期
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.healthy_physiology_menses);
                    canvas.drawBitmap(bitmap,
                            new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                            new Rect((int)(x + this.x / 2 - largeRadius*2/2),(int)(y + w / 2 - largeRadius*2/2),(int)(x + this.x / 2 + largeRadius*2/2),(int)(y + w / 2 + largeRadius*2/2)),
                            fillPaint);

                    // Redrawn because the bitmap above covers the first drawText; textPaint still
                    // holds cl_female_select, set earlier in this call for "menstruation".
                    canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, textPaint);
                }else {
                    // For any other string, including null, strokes a ring of radius largeRadius
                    // in the calendar.q() colour.
                    strokePaint.setColor(calendar.q());
                    canvas.drawCircle(x + this.x / 2, y + w / 2, largeRadius, strokePaint);
                }
            }
        } else {
            // When calendar.y() is false, the number is drawn with the superclass paint j instead
            // of textPaint, and j's text size is set to 12dp on every call.
            j.setTextSize(AppUtils.dipToPx(12));
            canvas.drawText(String.valueOf(calendar.k()), cx, cy + this.y, j);
        }

    }


}
