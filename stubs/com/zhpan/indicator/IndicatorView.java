// Stand-in for com.zhpan.indicator.IndicatorView (com.github.zhpanvip:BannerViewPager, not served): one dot a page, the current one checked;
// b, d, e, f, g are the obfuscated onPageSelected, setSlideMode, setSliderColor, setSliderWidth, setSliderHeight
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize;
    private int current;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;
    private float sliderWidth = 12f;
    private float sliderHeight = 12f;
    private int slideMode;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        invalidate();
    }

    /** onPageSelected */
    public void b(int position) {
        current = position;
        invalidate();
    }

    /** setSlideMode */
    public void d(int mode) {
        slideMode = mode;
    }

    /** setSliderColor */
    public void e(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    /** setSliderWidth */
    public void f(float width) {
        sliderWidth = width;
    }

    /** setSliderHeight */
    public void g(float height) {
        sliderHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = sliderWidth;
        float start = (getWidth() - pageSize * sliderWidth - (pageSize - 1) * gap) / 2f;
        for (int i = 0; i < pageSize; i++) {
            paint.setColor(i == current ? checkedColor : normalColor);
            float left = start + i * (sliderWidth + gap);
            canvas.drawCircle(left + sliderWidth / 2f, getHeight() / 2f, Math.min(sliderWidth, sliderHeight) / 2f, paint);
        }
    }
}
