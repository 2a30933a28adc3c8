/*
 * Draws a horizontal bar split into coloured bands whose widths are proportional to a list of
 * weights. Setting colours and weights together, either from the flag attribute at construction or
 * through the setters, sums the weights into totalWeight and allocates one RectF per band. onDraw
 * then walks the bands left to right and converts each weight to pixels with scaleToWidth. Each
 * band's rectangle runs from its start to the right edge, so later bands paint over earlier ones
 * and each stays visible only up to where the next begins.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import res.StyleableRes;

public class SleepProgressView extends View {

    /**
     * Palette used when the flag attribute is false; alternateColors is used when it is true. Both
     * have four entries, matching the four equal defaultWeights.
     */
    public static final int[]defaultColors = new int[] {Color.parseColor("#6454DA"),Color.parseColor("#7193FF"),Color.parseColor("#50BCFF"),Color.parseColor("#83FBB4")};
    public static final int[]alternateColors = new int[] {Color.parseColor("#BB50E8"),Color.parseColor("#FF7FE9"),Color.parseColor("#FF723A"),Color.parseColor("#FDD24F")};

    public static final float[]defaultWeights = new float[]{25F,25F,25F,25F};

    private Paint paint;
    private float totalWeight;
    private boolean flag = false;
    private float[]weights;
    private int[]colors;
    private RectF[]rects;
    private float radius = 0f;

    /**
     * Converts a weight to its share of the view width in pixels, adding 0.5 so the caller's int
     * cast rounds to nearest; e.g. width 400, value 25, total 100 gives 100.5, cast to 100.
     */
    public float scaleToWidth(float value,float total){
        return (getWidth() * (value / total)+0.5f);
    }

    public SleepProgressView(Context context) {
        super(context);
        initView(context,null);
    }

    public SleepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public SleepProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public void initView(Context context,AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SleepProgressView);

        flag = typedArray.getBoolean(StyleableRes.SleepProgressView_flag,false);

        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.RED);
        // The flag attribute, false when absent, picks one of the two built-in palettes; both use
        // the same equal weights.
        if(!flag){
            setColorsAndWeights(defaultColors,defaultWeights);
        }else{
            setColorsAndWeights(alternateColors,defaultWeights);
        }
    }

    /**
     * Rejects null or mismatched arrays before any field changes, so a failed call leaves the
     * previous state in place; the arrays are kept by reference, not copied, and no redraw is
     * requested.
     */
    public void setColorsAndWeights(int[]colors,float[]weights){
        if(colors == null || weights == null){
            throw new NullPointerException("colors And weights must be not null");
        }

        if(colors.length != weights.length){
            throw new IllegalArgumentException("colors And weights length must be same");
        }

        this.rects = new RectF[colors.length];
        this.colors = colors;
        this.weights = weights;

        totalWeight = 0f;
        for (int i = 0; i < weights.length; ++i) {
            totalWeight += weights[i];

            rects[i] = new RectF();

        }

    }

    /**
     * Same checks and setup as setColorsAndWeights, plus the corner radius used for every band;
     * the change shows at the next redraw.
     */
    public void setColorsWeightsRadius(int[]colors,float[]weights,int radius){
        if(colors == null || weights == null){
            throw new NullPointerException("colors And weights must be not null");
        }

        if(colors.length != weights.length){
            throw new IllegalArgumentException("colors And weights length must be same");
        }

        setRadius(radius);

        this.rects = new RectF[colors.length];
        this.colors = colors;
        this.weights = weights;

        totalWeight = 0f;
        for (int i = 0; i < weights.length; ++i) {
            totalWeight += weights[i];

            rects[i] = new RectF();

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(rects == null){
            return;
        }

        int width = 0;

        int showHeight = getHeight();
        float radii = radius;

        for (int i = 0; i < colors.length; ++i) {
            RectF rect = rects[i];

            paint.setColor(colors[i]);

            // Band width in pixels; other marks where the next band starts, while this rect still
            // reaches getWidth() and is overdrawn by the bands after it.
            int color = (int) scaleToWidth(weights[i],totalWeight);
            int other = width + color;
            rect.set(width,0,getWidth(),showHeight);
            width = other;
            canvas.drawRoundRect(rect,radii,radii,paint);
        }
    }

    public void setRadius(float radius){
        this.radius = radius;
    }

    /**
     * Replaces only the weights and redraws; the array must be no longer than the colours set
     * earlier, because rects keeps its old length and onDraw indexes weights by the colours count.
     */
    public void setWeights(float[] weights) {

        this.weights = weights;

        totalWeight = 0f;
        for (int i = 0; i < weights.length; ++i) {
            totalWeight += weights[i];
            this.rects[i] = new RectF();
        }
        invalidate();
    }
}
