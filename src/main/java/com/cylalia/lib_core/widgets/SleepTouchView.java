/*
 * Draws a sleep-stage chart from HealthSleepDetailData and lets the user touch or drag along it to
 * inspect one segment. On each draw, onDraw sums the segment minutes, derives pixelsPerMinute from
 * the measured width, and draws each segment as a bar in its stage's row. When selectedPos is set
 * it also draws a marker line and a rounded bubble with stage, duration and clock range.
 * onTouchEvent maps touch x back to a minute index using the pixelsPerMinute left by the last
 * draw, so touches only line up after a draw with data.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

public class SleepTouchView extends View {
    private final String tag = "SleepTouchView";

    private final Context context;
    private int awakeColor;
    private int eyeMoveColor;
    private int lightColor;
    private int deepColor;
    private int emptyColor;
    /**
     * thumbColor colours the bubble's title and duration text, thumbColor2 its time-range line,
     * and thumbBgColor the bubble fill.
     */
    private int thumbColor,thumbColor2;
    private int thumbBgColor;

    private Paint awakePaint;
    private Paint eyeMovePaint;
    private Paint lightPaint;
    private Paint deepPaint;
    private Paint emptyPaint;
    private Paint linePaint;
    private Paint thumbPaint;
    private Paint textPaint;

    private float strokeWidth;
    private float topOffset;
    private float viewWidth;
    private float viewHeight;
    /**
     * Horizontal pixels per minute of sleep, recomputed on every draw with segments and reused by
     * onTouchEvent to turn x into a minute index.
     */
    private float pixelsPerMinute;
    /**
     * One tenth of the height below topOffset; stage bars start and end at multiples of it.
     */
    private float rowHeight;
    private HealthSleepDetailData data;
    private int totalMinutes;
    /**
     * Selected minute counted from the left edge, or -1 for none, in which case no marker or
     * bubble is drawn.
     */
    private int selectedPos = -1;
    private float thumbHeight;
    private float thumbWidth;
    private WeakViewRunnable touchTask;
    private int pressTimeout = 500;
    /**
     * pressed is set on ACTION_DOWN and cleared on any non-move action; dragging becomes true only
     * through updateDragState and is what lets ACTION_MOVE keep changing the selection.
     */
    private boolean pressed;
    private boolean dragging;

    public SleepTouchView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public SleepTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);


    }

    public SleepTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        //1.获得自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SleepTouchView);
        //2.解析各个属性
        awakeColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_awake, getResources().getColor(ColorRes.cl_sleep_awake));
        eyeMoveColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_eye_move, getResources().getColor(ColorRes.cl_sleep_eye));
        lightColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_light, getResources().getColor(ColorRes.cl_sleep_light2));
        deepColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_deep, getResources().getColor(ColorRes.cl_sleep_deep2));
        emptyColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_empty, getResources().getColor(ColorRes.cl_sleep_awake));

        thumbColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_thumb, getResources().getColor(ColorRes.cl_sleep_thumb));
        thumbColor2 = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_thumb2, getResources().getColor(ColorRes.cl_sleep_thumb2));
        thumbBgColor = typedArray.getColor(StyleableRes.SleepTouchView_sleep_touch_thumb_bg, getResources().getColor(ColorRes.cl_sleep_thumb_bg));

        //3.回收 TypedArray
        typedArray.recycle();

        awakePaint = new Paint();
        awakePaint.setAntiAlias(true);
        awakePaint.setColor(awakeColor);
        eyeMovePaint = new Paint();
        eyeMovePaint.setAntiAlias(true);
        eyeMovePaint.setColor(eyeMoveColor);
        lightPaint = new Paint();
        lightPaint.setAntiAlias(true);
        lightPaint.setColor(lightColor);
        deepPaint = new Paint();
        deepPaint.setAntiAlias(true);
        deepPaint.setColor(deepColor);
        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(emptyColor);
        emptyPaint.setTextSize(AppUtils.spToPx(context, 23.1f));
        strokeWidth = AppUtils.dipToPx(0f);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(awakeColor);
        linePaint.setStrokeWidth(strokeWidth);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbBgColor);

        float width = 1.5f;
        thumbPaint.setStrokeWidth(AppUtils.dipToPx(width));
        thumbPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppUtils.spToPx(context,12));

        // The bars start 87dp down, below the 57dp-tall bubble drawn from the top edge, so the
        // bubble never covers them.
        topOffset = AppUtils.dipToPx(87f);
        float height = 57f;
        thumbHeight = AppUtils.dipToPx(height);
        String language = NumberUtils.getLanguage();
        // Bubble width depends on the language: 120dp for zh, 140dp for any other or a null
        // language.
        if(language != null && language.equals("zh")){
            float i = 120f;
            thumbWidth = AppUtils.dipToPx(i);
        }else{
            float i = 140f;
            thumbWidth = AppUtils.dipToPx(i);
        }

        touchTask = new WeakViewRunnable(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<SleepChartView.SleepSegment> chartDataList = null;
        if (data != null){
            chartDataList = data.getChartDataList();

            // Rebuilt from the segment list on every draw, so new data needs no extra bookkeeping.
            totalMinutes = 0;

            String fallSleepTime = data.getFallSleepTime();
            Date date = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // A missing or unparseable fallSleepTime leaves date null; the bars still draw but the
            // marker and bubble are skipped.
            try{
                date = simpleDateFormat.parse(fallSleepTime);// 创建Date格式的时间对象
            }catch(Exception e){
                e.printStackTrace();
            }


            if(chartDataList != null && chartDataList.size() > 0){
                for (SleepChartView.SleepSegment entry : chartDataList) {
                    totalMinutes += entry.getMinutes();
                }

                LogUtils.log(tag,"mins=" + totalMinutes);

                // An all-zero total falls back to 300 minutes to avoid dividing by zero; every bar
                // is then zero wide.
                if(totalMinutes == 0){
                    totalMinutes = 5 * 60;
                }

                // E.g. a width of 1080 px over 480 minutes gives 2.25 px per minute.
                pixelsPerMinute = viewWidth / totalMinutes;

                float startX = 0f;
                for (SleepChartView.SleepSegment segment : chartDataList) {
                    int type = segment.getType();
                    int minutes = segment.getMinutes();
                    // Each bar is a line whose stroke width equals the segment width, centred at
                    // startX plus half that width, so it fills exactly its time span.
                    float segmentWidth = minutes * pixelsPerMinute;
                    // Rows from the top: awake 0 to 2.5 row heights, eye move 2.5 to 5, light 5 to
                    // 7.5, deep 7.5 to the bottom; with topOffset 200 and height 600, rowHeight is
                    // 40 and light spans y 400 to 500.
                    switch (type) {
                        case 0:  // Awake
                            awakePaint.setStrokeWidth(segmentWidth);
                            float centerX = (startX + segmentWidth / 2);
                            canvas.drawLine(centerX, topOffset+ 0, centerX, topOffset+ (rowHeight * 2.5f), awakePaint);
                            break;
                        case 1:  // Light Sleep
                            lightPaint.setStrokeWidth(segmentWidth);
                            canvas.drawLine(startX + (segmentWidth / 2), topOffset+ (rowHeight * 5), startX + (segmentWidth / 2), topOffset+ (rowHeight * 7.5f), lightPaint);
                            break;
                        case 2:  // Deep Sleep
                            deepPaint.setStrokeWidth(segmentWidth);
                            canvas.drawLine(startX + (segmentWidth / 2), topOffset+ (rowHeight * 7.5f), startX + (segmentWidth / 2), viewHeight, deepPaint);
                            break;
                        case 3:  // Eye Move
                            eyeMovePaint.setStrokeWidth(segmentWidth);
                            canvas.drawLine(startX + (segmentWidth / 2), topOffset+ (rowHeight * 2.5f), startX + (segmentWidth / 2), topOffset+ (rowHeight * 5), eyeMovePaint);
                            break;
                        default:
                            // Unknown types take no horizontal space
                            continue;
                    }

                    // Update startX for next segment
                    startX += segmentWidth;
                }
            }


            if(chartDataList != null && chartDataList.size() > 0 && selectedPos >= 0){
                // The bubble centres on the selected minute but is clamped inside the view; with
                // width 1000 and thumbWidth 300 its centre stays between 150 and 850.
                float centerX = ((selectedPos+0.5f) * pixelsPerMinute);
                if(centerX < thumbWidth/2f){
                    centerX = thumbWidth/2f;
                }else if(centerX > viewWidth - thumbWidth/2f){
                    centerX = viewWidth - thumbWidth/2f;
                }

                // counter adds minutes until it reaches selectedPos, finding the first segment
                // ending at or past it; with segments of 30 and 60 minutes and selectedPos 45,
                // counter reaches 90 at the second, and subtracting back gives its start, 30. If
                // selectedPos lies past the total, nothing is drawn.
                int counter = 0;
                for (SleepChartView.SleepSegment segment : chartDataList) {
                    int type = segment.getType();
                    int minutes = segment.getMinutes();
                    counter += minutes;
                    if(counter >= selectedPos){
                        String title = "";
                        counter -= minutes;

                        if(date != null){
                            // Segment start and end as epoch milliseconds, from the fall-asleep
                            // time plus minute offsets; formatTime receives them as seconds in
                            // string form.
                            long fallSleepTime1 = (date.getTime() + (counter * 60 * 1000));
                            long endSleepTime = (date.getTime() + ((counter+minutes) * 60 * 1000));

                            String fallSleepTime2 = DateUtils.formatTime(""+fallSleepTime1/1000);
                            String endSleepTime2 = DateUtils.formatTime(""+endSleepTime/1000);

                            // Awake sets no colour, so its marker line uses thumbPaint's current
                            // colour, which is thumbBgColor after init or the reset below.
                            switch (type) {
                                case 0:  // Awake
                                    title = context.getString(StringRes.wake_sleep);
                                    break;
                                case 1:  // Light Sleep
                                    title = context.getString(StringRes.light_sleep);
                                    thumbPaint.setColor(lightColor);
                                    break;
                                case 2:  // Deep Sleep
                                    title = context.getString(StringRes.deep_sleep);
                                    thumbPaint.setColor(deepColor);
                                    break;
                                case 3:  // Eye Move
                                    title = context.getString(StringRes.app_eye_move);
                                    thumbPaint.setColor(eyeMoveColor);
                                    break;
                            }

                            // Marker at the selected minute's left edge, full height, drawn before
                            // the bubble so the bubble covers its top.
                            canvas.drawLine(selectedPos * pixelsPerMinute, 0, selectedPos * pixelsPerMinute, viewHeight, thumbPaint);

                            // Restored so the bubble fill, and any later awake marker, use the
                            // background colour.
                            thumbPaint.setColor(thumbBgColor);

                            RectF oval2 = new RectF(centerX-(thumbWidth/2f),0, centerX+(thumbWidth/2f), thumbHeight);

                            float dipToPx1 = AppUtils.dipToPx(6.7f);
                            canvas.drawRoundRect(oval2,dipToPx1,dipToPx1,thumbPaint);


                            // Title, duration and unit share a baseline 28dp down, each shifted
                            // right by the measured width of the text before it; the time range
                            // goes on a second line at 43dp.
                            textPaint.setTextSize(AppUtils.spToPx(context,12));
                            textPaint.setColor(thumbColor);
                            canvas.drawText(title,centerX-(thumbWidth/2f)+AppUtils.dipToPx(14f),AppUtils.dipToPx(28f),textPaint);


                            float measureText = textPaint.measureText(title);

                            // The duration is drawn larger, at 20sp, then the size returns to 12sp
                            // for the unit and time range.
                            textPaint.setTextSize(AppUtils.spToPx(context,20));

                            String mins = segment.getMinutes() + "";
                            canvas.drawText(mins,centerX-(thumbWidth/2f)+measureText+AppUtils.dipToPx(16f),AppUtils.dipToPx(28f),textPaint);

                            float measureText1 = textPaint.measureText(mins);

                            textPaint.setTextSize(AppUtils.spToPx(context,12));
                            canvas.drawText(context.getString(StringRes.string_minute_unit),centerX-(thumbWidth/2f)+measureText+measureText1+AppUtils.dipToPx(19f),AppUtils.dipToPx(28f),textPaint);

                            textPaint.setColor(thumbColor2);
                            canvas.drawText(fallSleepTime2+"-"+endSleepTime2,centerX-(thumbWidth/2f)+AppUtils.dipToPx(14f),AppUtils.dipToPx(43f),textPaint);

                        }
                        break;
                    }
                }

            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so wrap_content fills the size the parent
        // offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
        // rowHeight relies on topOffset, which the constructor sets before any measure pass.
        rowHeight = (viewHeight -topOffset) / 10f; // Height of each row

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(data == null){
            return super.onTouchEvent(event);
        }
        List<SleepChartView.SleepSegment> chartDataList = data.getChartDataList();
        // Without segments there is nothing to select, so the event goes to the default handling.
        if(chartDataList == null || (chartDataList != null && chartDataList.size() <= 0)){
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            float x = event.getX();
            event.getY();

            // x is clamped to the view, so the index runs from 0 to totalMinutes; e.g. x 540 at
            // 2.25 px per minute gives minute 240.
            if(x < 0){
                x = 0;
            }else if(x > viewWidth){
                x = viewWidth;
            }

            // Update selected position based on touch x-coordinate
            int pos = (int)(x / pixelsPerMinute);
            LogUtils.log(tag,"down pos ="+pos);
            if(pos < 0){
                pos = 0;
            }
            // A new position on down starts dragging (pressed is already true) and redraws;
            // touching the already selected minute leaves dragging false, so the following moves
            // do not change the selection.
            if(pos != selectedPos) {
                selectedPos = pos;
                updateDragState();
            }
            return super.onTouchEvent(event);
        }

        else if(event.getAction() == MotionEvent.ACTION_MOVE){

            float x = event.getX();

            if(x < 0){
                x = 0;
            }else if(x > viewWidth){
                x = viewWidth;
            }

            int touchPos = (int)(x / pixelsPerMinute);
            LogUtils.log(tag,"move pos =" + touchPos +"touchPos = "+selectedPos);
            if(touchPos!=selectedPos){
                // While dragging, the parent is told not to intercept, so an enclosing scroll
                // container cannot take over the gesture, and the move is consumed.
                if(dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    pressed = true;
                    selectedPos = touchPos;
                    invalidate();
                    return true;
                }else{
                    return super.onTouchEvent(event);
                }
            }

            if (dragging) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }else{
                return super.onTouchEvent(event);
            }

        }
        else{
            // Any other action, including up and cancel, ends the drag and lets the parent
            // intercept again; the selection stays on screen.
            pressed = false;
            dragging = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Clears the selection, since a minute index from the old data may not fit the new one, and
     * redraws.
     */
    public void setData(HealthSleepDetailData mHealthSleepDetailData) {
        this.data = mHealthSleepDetailData;
        selectedPos = -1;
        invalidate();
    }
    /**
     * Holds the view only weakly, so a queued run does not keep a detached view alive; run does
     * nothing once the view has been collected.
     */
    private static class WeakViewRunnable implements Runnable {
        private final WeakReference viewRef;
        WeakViewRunnable(SleepTouchView view) {
            this.viewRef = new WeakReference<>(view);
        }
        @Override
        public void run() {
            SleepTouchView view = (SleepTouchView)this.viewRef.get();
            if (view != null) {
                SleepTouchView.refreshDragState(view);
            }
        }
    }

    static void refreshDragState(SleepTouchView view) {
        view.updateDragState();
    }

    /**
     * During a press, turns on dragging, stops the parent intercepting and redraws; otherwise it
     * only lets the parent intercept again.
     */
    private void updateDragState() {
        if (this.pressed) {
            this.dragging = true;
            this.getParent().requestDisallowInterceptTouchEvent(true);
            this.invalidate();
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }


}
