/*
 * Draws a 24-column hourly strip with hour labels. Every hour with a positive step count is filled
 * over the full column height; other hours show only the background track. setData stores the
 * list, where list index i is the column for hour i, and both setData and onMeasure derive
 * columnGap from the width for onDraw to use. Touch goes straight to View, so there is no
 * selection or tooltip.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.List;

import res.ColorRes;
import res.StyleableRes;

public class StepWalkView extends View {


    /**
     * Tag passed to LogUtils in setData and onDraw.
     */
    private final String tag = "StepWalkView";



    private Paint normalPaint;
    private Paint beginPaint;
    private Paint endPaint;
    private Paint textPaint;
    private Paint thumbTextPaint;
    private final Context context;

    private float columnWidth;  //柱状图宽度
    private float columnGap; //柱状图之间的间隙
    private float bottomMargin;
    private float topMargin;

    private int colorNormal;
    private int colorBegin;
    private int colorEnd;
    private int colorText;
    private int colorThumb;
    private int colorThumbBg;
    private int colorThumbText;

    private float viewWidth;
    private float viewHeight;
    /**
     * Replaced by the height argument of setData.
     */
    private int maxValue = 100;
    private float pixelPerUnit;

    /**
     * List index is the hour column, so element 0 covers 00:00 to 01:00; onDraw unboxes each
     * element as an Integer.
     */
    private List data;

    private int columnCount = 24;


    private Paint  thumbLinePaint;
    private float thumbWidth;

    public StepWalkView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public StepWalkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public StepWalkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads the StepTouchView attribute set, so both charts are styled by the same XML
        // attributes and fallback colour resources.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.StepTouchView);
        colorNormal = ta.getColor(StyleableRes.StepTouchView_touch_color_normal, getResources().getColor(ColorRes.cl_step_normal));
        colorBegin = ta.getColor(StyleableRes.StepTouchView_touch_color_begin, getResources().getColor(ColorRes.cl_step_begin));
        colorEnd = ta.getColor(StyleableRes.StepTouchView_touch_color_end, getResources().getColor(ColorRes.cl_step_end));
        colorText = ta.getColor(StyleableRes.StepTouchView_touch_color_text, getResources().getColor(ColorRes.cl_step_text2));
        colorThumb = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb, getResources().getColor(ColorRes.cl_step_text));
        colorThumbBg = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb_bg, getResources().getColor(ColorRes.cl_step_thumb_bg));
        colorThumbText = ta.getColor(StyleableRes.StepTouchView_touch_color_thumb_text, getResources().getColor(ColorRes.cl_step_text2));


        ta.recycle();

        // No top margin, so tracks start at the top edge; the 20dp bottom margin holds the hour
        // labels.
        topMargin = AppUtils.dipToPx(0);
        bottomMargin = AppUtils.dipToPx(20);
        // Also used as the stroke width; round caps extend half a width past each line end, so
        // onDraw insets both ends by columnWidth / 2.
        columnWidth = AppUtils.dipToPx(7.3f);


        normalPaint = new Paint();
        normalPaint.setStrokeWidth(columnWidth);
        normalPaint.setColor(colorNormal);
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeCap(Paint.Cap.ROUND);

        beginPaint = new Paint();
        beginPaint.setStrokeWidth(columnWidth);
        beginPaint.setAntiAlias(true);
        beginPaint.setStrokeCap(Paint.Cap.ROUND);
        beginPaint.setColor(colorBegin);

        endPaint = new Paint();
        endPaint.setStrokeWidth(columnWidth);
        endPaint.setAntiAlias(true);
        endPaint.setStrokeCap(Paint.Cap.ROUND);
        endPaint.setColor(colorEnd);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(colorText);
        textPaint.setTextSize(AppUtils.spToPx(context, 10.6f));


        thumbLinePaint = new Paint();
        thumbLinePaint.setAntiAlias(true);
        thumbLinePaint.setColor(colorThumbBg);
        thumbLinePaint.setStrokeWidth(AppUtils.dipToPx(1));

        thumbWidth = AppUtils.dipToPx(120);

        thumbTextPaint = new Paint();
        thumbTextPaint.setAntiAlias(true);
        thumbTextPaint.setColor(colorThumb);
        thumbTextPaint.setTextSize(AppUtils.spToPx(context, 11.5f));


    }


    /**
     * Stores the list and the scale, then recomputes the gap and stroke widths before redrawing.
     * Unlike StepTouchView.setData, it does not reset columnCount and has no selection to clear.
     */
    public void setData(List data, int height) {
        LogUtils.log(tag,"set data ");
        this.data = data;
        this.maxValue = height;

        if (viewHeight != 0) {
            pixelPerUnit = (viewHeight - topMargin - bottomMargin) / maxValue;
        }

        columnWidth = AppUtils.dipToPx(7.3f);
        // Spreads the leftover width over 23 gaps. E.g. viewWidth 1080 and columnWidth 21.9 (7.3dp
        // at density 3) give (1080 - 525.6) / 23 ≈ 24.1. Before the first measure viewWidth is 0,
        // so onMeasure recomputes the gap.
        columnGap = (viewWidth - columnCount * columnWidth) / (columnCount - 1);
        if (normalPaint != null) {
            normalPaint.setStrokeWidth(columnWidth);
        }

        if (beginPaint != null) {
            beginPaint.setStrokeWidth(columnWidth);
        }
        if (endPaint != null) {
            endPaint.setStrokeWidth(columnWidth);
        }
        invalidate();


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Same column and label layout as StepTouchView: "00:00" starts at column 0, "24:00" ends
        // at column 23, and 06, 12 and 18 are centred.
        for (int i = 0; i < columnCount; i++) {
            canvas.drawLine(i * columnWidth + columnWidth * 0.5f + i * columnGap, topMargin + columnWidth / 2f, i * columnWidth + columnWidth * 0.5f + i * columnGap, viewHeight - bottomMargin - columnWidth / 2f, normalPaint);
            if(i==0){
                canvas.drawText("00:00", i * columnWidth + columnWidth * 0.5f + i * columnGap, viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            }else if (i==23){
                canvas.drawText("24:00", i * columnWidth + columnWidth * 0.5f + i * columnGap-textPaint.measureText("24:00"), viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);

            }else if (i % 6 == 0) {
                String text;
                if (i < 10) {
                    text = "0" + i + ":00";
                } else {
                    text = i + ":00";
                }

                canvas.drawText(text, i * columnWidth + columnWidth * 0.5f + i * columnGap-textPaint.measureText(text)/2f, viewHeight - bottomMargin + AppUtils.dipToPx(14), textPaint);
            }


        }



        float stopY = 0;


        int count = 0;
        if (data != null && data.size() > 0) {
            // Draws at most 24 entries; later entries are ignored.
            count = (data.size() > columnCount ? columnCount : data.size());


            for (int i = 0; i < count; i++) {


                // Unboxes the element; an element that is not an Integer throws here.
                int step = (int) data.get(i);
                LogUtils.log(tag,"pos = "+i+" step = "+step);
                // 有步数的小时画满整列
                stopY = topMargin  + columnWidth / 2f;


                // The bottom end is raised by half a column width so the round cap stays above the
                // label area.
                float bottomY = viewHeight - bottomMargin;


                bottomY = bottomY - columnWidth / 2f;

                if (stopY < topMargin + columnWidth / 2f) {
                    stopY = topMargin + columnWidth / 2f;

                }

                // Only in a view shorter than about two column widths (above the bottom margin)
                // does the top end fall below the bottom end; it is then moved 1dp above it.
                if (stopY > bottomY) {
                    stopY = bottomY - AppUtils.dipToPx(1);
                }


                // Zero or negative counts draw nothing, leaving just the track from the first
                // loop.
                if (step > 0) {
                    canvas.drawLine(i * columnWidth + columnWidth * 0.5f + i * columnGap, stopY, i * columnWidth + columnWidth * 0.5f + i * columnGap, bottomY, beginPaint);

                }

            }

        }


        LogUtils.log(tag,"onDraw");


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given, whatever the measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);

        columnGap = (viewWidth - columnCount * columnWidth) / (columnCount - 1);
        pixelPerUnit = (viewHeight - topMargin - bottomMargin) / maxValue;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // No handling of its own; View's default touch handling applies.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


}
