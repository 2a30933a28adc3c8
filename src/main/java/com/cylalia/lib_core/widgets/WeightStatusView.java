/*
 * Draws a horizontal BMI scale for a given height and weight. The track covers BMI 13 to 32 and is
 * split into four colored segments, with boundaries at 18.5, 24 and 28. Above each boundary it
 * writes the weight that gives that BMI at the current height, in kilograms or converted to
 * pounds. Below each segment it writes a category label. A two-ring marker shows the clamped BMI
 * on the track. onMeasure stores the view size that onDraw uses for every coordinate, and setData
 * and setTextColor redraw the view.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.tool.AppUtils;

import res.ColorRes;
import res.StringRes;
import res.StyleableRes;

/**
 * 身体质量指数表格
 */
public class WeightStatusView extends View {

    /**
     * Kept so onDraw can load the four category labels on every draw.
     */
    private final Context context;

    /**
     * Filled by onMeasure and read only by onDraw; both stay 0 until the view is measured.
     */
    private float viewHeight;
    private float viewWidth;

    private int textColor;

    private Paint barPaint;
    private Paint textPaint;

    /**
     * paddingLeft insets both ends of the track, while paddingTop and paddingBottom only fix its
     * vertical center.
     */
    private float paddingTop;
    private float paddingBottom;
    private float paddingLeft;
    private float dotRadius;
    //身高（m）
    private float heightM = 1.7f;
    //体重（kg）
    private float weightKg = 70;
    //单位 - 公制
    private boolean isMetric = true;

    //最大字数限制
    private final int maxLabelLength = 8;

    public WeightStatusView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public WeightStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public WeightStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Reads the optional text color attribute, falling back to the cl_main_hint color, and
     * converts the fixed dp and sp sizes to pixels once so each draw reuses them.
     */
    private void init(Context context, AttributeSet attrs) {
        // 获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.WeightStatusView);
        textColor = array.getColor(StyleableRes.WeightStatusView_weight_text_color, getResources().getColor(ColorRes.cl_main_hint));
        array.recycle();

        paddingLeft = AppUtils.dipToPx(4f);
        dotRadius = AppUtils.dipToPx(4f);
        paddingTop = AppUtils.dipToPx(30f);
        paddingBottom = AppUtils.dipToPx(30f);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        // The line stroke equals the end-cap diameter, so the end circles round off the track
        // flush with its thickness.
        barPaint.setStrokeWidth(dotRadius * 2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(AppUtils.spToPx(context, 12.5f));
    }

    /**
     * Height is in meters and weight in kilograms in both unit modes. isMetric only changes how
     * the threshold numbers are shown.
     */
    public void setData(float heightM, float weightKg, boolean isMetric) {
        this.heightM = heightM;
        this.weightKg = weightKg;
        this.isMetric = isMetric;
        invalidate(); // 重新绘制
    }

    /**
     * Track geometry: the track starts at x0 = paddingLeft + dotRadius and spans w = viewWidth -
     * 2*dotRadius - 2*paddingLeft. A BMI b lies at x0 + w*(b-13)/19, written below as fractions of
     * 190. For example, BMI 18.5 gives 5.5/19, which is 55/190, BMI 24 gives 110/190 and BMI 28
     * gives 150/190. The track's y is the midpoint between paddingTop and viewHeight minus
     * paddingBottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        barPaint.setColor(Color.parseColor("#52A2F4"));
        // Blue start cap at x0, followed by the first segment, which covers BMI 13 to 18.5.
        canvas.drawCircle(paddingLeft + dotRadius, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, dotRadius, barPaint);
        canvas.drawLine(paddingLeft + dotRadius, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 55 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, barPaint);
        // Weight at the first boundary is 18.5 times height squared; at 1.7 m that is 18.5 × 2.89
        // = 53.465 kg before rounding.
        float kgWeight1 = 18.5f * heightM * heightM;
        if (isMetric) {
            String text1 = "" + AppUtils.roundToOneDecimal(kgWeight1);
            // Each threshold number is centered on its boundary x by subtracting half its measured
            // width, and its baseline sits 20 dp from the top.
            canvas.drawText(text1, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 55 / 190 - textPaint.measureText(text1) / 2, AppUtils.dipToPx(20f), textPaint);
        } else {
            String text1 = "" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(kgWeight1));
            canvas.drawText(text1, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 55 / 190 - textPaint.measureText(text1) / 2, AppUtils.dipToPx(20f), textPaint);
        }
        String desc1 = context.getString(StringRes.app_weight_thin);
        // Example: a 9-character label becomes 5 characters plus "...", 8 in all.
        if (desc1.length() >= maxLabelLength) {
            desc1 = desc1.substring(0, 5) + "...";
        }
        // 55/2/190 is the middle of the first segment, the same as 27.5/190. Each label's baseline
        // sits 10 dp above the bottom edge.
        canvas.drawText(desc1, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 55 / 2 / 190 - textPaint.measureText(desc1) / 2, viewHeight - AppUtils.dipToPx(10f), textPaint);

        barPaint.setColor(Color.parseColor("#3FE5A0"));
        // The second segment covers BMI 18.5 to 24, and its label is centered at 82.5/190, between
        // 55 and 110.
        canvas.drawLine(paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 55 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 110 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, barPaint);
        float kgWeight2 = 24f * heightM * heightM;
        if (isMetric) {
            String text2 = "" + AppUtils.roundToOneDecimal(kgWeight2);
            canvas.drawText(text2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 110 / 190 - textPaint.measureText(text2) / 2, AppUtils.dipToPx(20f), textPaint);
        } else {
            String text2 = "" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(kgWeight2));
            canvas.drawText(text2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 110 / 190 - textPaint.measureText(text2) / 2, AppUtils.dipToPx(20f), textPaint);
        }
        String desc2 = context.getString(StringRes.app_weight_normal);
        if (desc2.length() >= maxLabelLength) {
            desc2 = desc2.substring(0, 5) + "...";
        }
        canvas.drawText(desc2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 82.5f / 190 - textPaint.measureText(desc2) / 2, viewHeight - AppUtils.dipToPx(10f), textPaint);

        barPaint.setColor(Color.parseColor("#F19F1A"));
        // The third segment covers BMI 24 to 28, and its label is centered at 130/190, between 110
        // and 150.
        canvas.drawLine(paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 110 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 150 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, barPaint);
        float kgWeight3 = 28f * heightM * heightM;
        if (isMetric) {
            String text3 = "" + AppUtils.roundToOneDecimal(kgWeight3);
            canvas.drawText(text3, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 150 / 190 - textPaint.measureText(text3) / 2, AppUtils.dipToPx(20f), textPaint);
        } else {
            String text3 = "" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(kgWeight3));
            canvas.drawText(text3, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 150 / 190 - textPaint.measureText(text3) / 2, AppUtils.dipToPx(20f), textPaint);
        }
        String desc3 = context.getString(StringRes.app_weight_over_weight);
        if (desc3.length() >= maxLabelLength) {
            desc3 = desc3.substring(0, 5) + "...";
        }
        canvas.drawText(desc3, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 130 / 190 - textPaint.measureText(desc3) / 2, viewHeight - AppUtils.dipToPx(10f), textPaint);

        barPaint.setColor(Color.parseColor("#EA4B32"));
        // The last segment covers BMI 28 to 32 and runs to the track's end at 190/190, and its
        // label is centered at 170/190.
        canvas.drawLine(paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 150 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 190 / 190, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, barPaint);

        String desc4 = context.getString(StringRes.app_weight_heavy);
        if (desc4.length() >= maxLabelLength) {
            desc4 = desc4.substring(0, 5) + "...";
        }
        canvas.drawText(desc4, paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * 170 / 190 - textPaint.measureText(desc4) / 2, viewHeight - AppUtils.dipToPx(10f), textPaint);

        // barPaint is still red here, so the end cap matches the last segment.
        canvas.drawCircle(viewWidth - dotRadius - paddingLeft, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, dotRadius, barPaint);

        // Clamping keeps the marker on the track. Example with the defaults 1.7 m and 70 kg: 70 /
        // 2.89 ≈ 24.22, so the offset is 11.22 and the marker sits at about 59% of w.
        float bmi = (weightKg / (heightM * heightM));
        if (bmi < 13) {
            bmi = 13;
        } else if (bmi > 32) {
            bmi = 32;
        }
        // 在 13..32 范围内的偏移量
        float offset = bmi - 13;

        barPaint.setColor(Color.parseColor("#DEEEFF"));
        // Draws the marker as a light 8.5 dp disc with a 6.5 dp disc on top, which leaves a 2 dp
        // halo ring.
        canvas.drawCircle(paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * (offset) / 19, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, AppUtils.dipToPx(8.5f), barPaint);

        // Picks the same BMI bands as the segments, so the inner disc takes the color of the
        // segment it sits on; 24.22 falls in the orange band.
        if (bmi < 18.5f) {
            barPaint.setColor(Color.parseColor("#52A2F4"));
        } else if (bmi < 24) {
            barPaint.setColor(Color.parseColor("#3FE5A0"));
        } else if (bmi < 28) {
            barPaint.setColor(Color.parseColor("#F19F1A"));
        } else {
            barPaint.setColor(Color.parseColor("#EA4B32"));
        }
        canvas.drawCircle(paddingLeft + dotRadius + (viewWidth - dotRadius * 2 - paddingLeft * 2) * (offset) / 19, paddingTop + (viewHeight - paddingTop - paddingBottom) / 2, AppUtils.dipToPx(6.5f), barPaint);
    }

    /**
     * Ignores the measure mode and takes the spec sizes as they are, so with wrap_content the view
     * fills the largest size its parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算实际可用宽度
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 测量控件宽度和高度
        int width = (int) (viewWidth);
        int height = (int) (viewHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * Only the shared text paint changes; the bar colors are fixed in onDraw.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(this.textColor);
        invalidate();
    }
}
