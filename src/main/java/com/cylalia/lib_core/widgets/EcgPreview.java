/*
 * Draws a list of integer samples as one rounded polyline scaled to the view's height, with
 * optional sideways scrolling by touch. onSizeChanged splits the height into 40 grids and derives
 * the pixel step per sample and per value. setData and touch moves adjust a pixel scroll offset
 * that onDraw turns into the first sample index, drawing only as many samples as fit across the
 * width.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.cylalia.lib_core.tool.DensityUtils;
import res.ColorRes;
import res.StyleableRes;

/**
 * 通用的ecg预览图控件
 */
public class EcgPreview extends View {
    private final Context context;
    /**
     * Also sets the vertical scale: a sample equal to this value is drawn one grid high.
     */
    private float sampleRate = 200;  //采样率
    private float padding; //左右padding
    private Paint paint;//画波形的画笔
    /**
     * x counts from the first drawn point, not the first sample. The baseline sits 20 grids plus
     * padding down, about mid-height. Example: height 802, padding 1, rate 200 give grid 20, stepY
     * 0.1 and a baseline at y 401; a value of 200 lands at 381. Results are truncated to whole
     * pixels.
     */
    private Point toPoint(int x, int y) {
        Point point = new Point();
        point.x = (int) (padding + x * stepX);
        point.y = (int) ((sampleRate * 20) * stepY + padding - y * stepY);
        return point;
    }
    /**
     * Elements are read back as Integer in onDraw, so only Integer values belong here.
     */
    private List dataPoints; //点列表
    private float viewWidth; //控件宽
    private float viewHeight;//控件高
    private float gridSize; //格子大小
    /**
     * stepX is half a grid; stepY is grid divided by sampleRate.
     */
    private float stepY, stepX; //y轴和x轴单位长度,一个y值代表多长，一个x值代表多长
    private float lastTouchX; //上一次滑动x坐标
    /**
     * Pixels scrolled from the first sample, kept between 0 and the width of the samples that do
     * not fit on screen.
     */
    private float scrollOffset = 0; //当前滑动位置的偏移量 
    /**
     * Only decides what onTouchEvent returns, not whether it scrolls.
     */
    private boolean touchEnabled;//可以触摸滑动
    private int ecgColor; //波形颜色

    public EcgPreview(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);

    }

    /**
     * Colour comes from the layout attribute, with the library colour as fallback; the paint is
     * set up once here and recoloured by setEcgColor.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // 获得我们所定义的自定义样式属性
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.EcgPreview);
        ecgColor = a.getColor(StyleableRes.EcgPreview_previewEcgColor, getResources().getColor(ColorRes.cl_ecg_value));
        a.recycle();
        dataPoints = new ArrayList<>();
        padding = DensityUtils.dp2px(context, 0.5f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ecgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1.5f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(20));
    }

    public EcgPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public EcgPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * Set in onDraw, so setData and touch clamping use the count from the last draw.
     */
    private int visibleCount;//可视范围，一个屏幕能显示多少个x
    public void setData(List<Integer> data, int sampleRate) {
        dataPoints.clear();
        dataPoints.addAll(data);
        this.sampleRate = sampleRate;
        // Rescales so that a value equal to sampleRate spans one grid. Before the first size
        // change gridSize is 0; onSizeChanged later recomputes stepY with the new rate.
        // scrollOffset is kept across calls, limited to the range of the new data.
        stepY = gridSize / this.sampleRate;
        if (scrollOffset > (dataPoints.size() - visibleCount) * stepX) {
            scrollOffset = (dataPoints.size() - visibleCount) * stepX;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算可视范围
        visibleCount = (int) ((viewWidth - 2 * padding) / stepX);//计算这段距离在画布上有多少格,即最多能显示多少个点
        // 绘制心电图
        if (dataPoints != null && dataPoints.size() > 0) {
            Path path = new Path();
            // The first sample index comes from the scroll offset. Example: offset 250 with stepX
            // 10 starts at sample 25.
            int start = (int) (Math.max(0, scrollOffset) / stepX);
            int end = Math.min(start + visibleCount, dataPoints.size());
            int j=0;
            for (int i = start; i < end; i+=1) {
                int ecgValue = (int) dataPoints.get(i);
                // Zero samples are skipped only until the first non-zero one, and j counts drawn
                // points, so the line then starts at the left padding. Example: samples 0, 0, 5, 7
                // draw 5 at the left edge and 7 one step right.
                if(j==0){
                    if(ecgValue==0){
                       continue;
                    }
                    Point point = toPoint(j, ecgValue);
                    path.moveTo(point.x, point.y);
                }else {
                    Point point = toPoint(j, ecgValue);
                    path.lineTo(point.x, point.y);

                }
                j++;
            }
            canvas.drawPath(path, paint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the view fills what its parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: height 802 and padding 1 give a grid of 20 pixels and a stepX of 10.
        gridSize = (h - padding * 2) / 40.0f;
        stepX = gridSize / 2.0f;
        stepY = gridSize / this.sampleRate;// 计算每个采样值对应的垂直距离
    }

    /**
     * 处理滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scrolling runs whatever touchEnabled says, but when it is false the super call decides
        // whether the down event is consumed; if it is not, no move events follow.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchX = event.getX();
                scrollOffset += lastTouchX - currentTouchX; //手指向左滑动的距离：现在的位置的点距起始点的横向距离-上一次的位置距离起始点的横向距离
                lastTouchX = currentTouchX;

                // 限制滚动范围
                if (scrollOffset > (dataPoints.size() - visibleCount) * stepX) {
                    scrollOffset = (dataPoints.size() - visibleCount) * stepX;
                }
                // Data shorter than the screen makes the upper limit negative, so this puts the
                // offset back to 0. Example: 1000 samples, 300 visible, stepX 10 allow offsets up
                // to 7000.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }

                invalidate(); // 重绘视图
                break;
        }
        if (touchEnabled) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Updates both the stored colour and the paint, then redraws.
     */
    public void setEcgColor(int ecgColor) {
        this.ecgColor = ecgColor;
        paint.setColor(ecgColor);
        invalidate();
    }

    public void setTouch(boolean touch) {
        touchEnabled = touch;
    }
}
