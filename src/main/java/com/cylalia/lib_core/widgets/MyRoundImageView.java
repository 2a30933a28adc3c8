package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * An image clipped to a rounded rectangle (shape type 1, the default) or a circle (shape type 2),
 * with an optional border of one colour or a gradient of several, and an alpha for the bitmap.
 */
public class MyRoundImageView extends AppCompatImageView {

    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shapeType = SHAPE_ROUND_RECT;
    private float cornerRadius = AppUtils.dipToPx(8);
    private int borderWidth;
    private int borderColor;
    private int[] borderColors;

    public MyRoundImageView(Context context) {
        this(context, null);
    }

    public MyRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /** Same as setCornerRadius. */
    public void setRadius(int radius) {
        setCornerRadius(radius);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.borderColors = null;
        invalidate();
    }

    /** A border that runs through the given colours from top to bottom. */
    public void setBorderColors(int... borderColors) {
        this.borderColors = borderColors;
        invalidate();
    }

    /** 0 (transparent) to 1 (opaque). */
    public void setBitmapAlpha(float alpha) {
        setImageAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    private void buildPath(float inset) {
        clipPath.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (shapeType == SHAPE_CIRCLE) {
            clipPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        buildPath(0);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0 && (borderColor != 0 || borderColors != null)) {
            borderPaint.setStrokeWidth(borderWidth);
            if (borderColors != null && borderColors.length > 1) {
                borderPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), borderColors, null, Shader.TileMode.CLAMP));
            } else {
                borderPaint.setShader(null);
                borderPaint.setColor(borderColors != null && borderColors.length == 1 ? borderColors[0] : borderColor);
            }
            buildPath(borderWidth / 2f);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
