/*
 * Draws a blurred copy of whatever its parent shows behind its own bounds, with optional rounded
 * corners and a colour overlay. On each layout it removes itself from the parent, renders the
 * parent into a scaled-down bitmap cropped to its own rectangle, and adds itself back. It then
 * blurs that bitmap with RenderScript's intrinsic blur. onDraw stretches the blurred bitmap over
 * the view, clips it to the corner radii and paints the mask colour on top. The reAdded flag links
 * the two phases, so the layout caused by re-adding does not start another capture.
 */
package com.cylalia.lib_core.widgets.blurview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import res.StyleableRes;

public class MyBlurView extends View {
    //函数需要处理的模糊图片
    private Bitmap blurredBitmap = null;
    //绘制图片画笔
    private Paint paint = null;
    //默认采样模式
    private BitmapFactory.Options decodeOptions = null;
    private long lastTimeMillis = 0;
    //重新添加自身后触发的布局不再截图
    private boolean reAdded = false;

    /**
     * Fraction of the region's size used for the captured bitmap, e.g. 0.8 turns a 500×200 region
     * into 400×160 pixels before blurring.
     */
    private float downScale = 0.8f;

    /**
     * Shared radius for each corner whose own radius is left at 0.
     */
    private float circleRadius = 0;
    private float circleRadiusTopLeft = 0;
    private float circleRadiusTopRight = 0;
    private float circleRadiusBottomLeft = 0;
    private float circleRadiusBottomRight = 0;

    private int maskColor = 0;
    private float blurRadius = 10;
    //模糊处理用的RenderScript
    private RenderScript renderScript = null;
    private ScriptIntrinsicBlur blurScript = null;

    /**
     * Paint alpha from 0 to 255, applied to the blurred bitmap only; the mask colour is drawn
     * without it.
     */
    private int alpha = 0xFF;

    public MyBlurView(Context context) {
        super(context);
        init();
    }

    public MyBlurView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
        readAttributes(context, attrs);
    }

    public MyBlurView(Context context, AttributeSet attrs, int defStrle){
        super(context, attrs, defStrle);
        init();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.MyBlurView);

        downScale = ta.getFloat(StyleableRes.MyBlurView_downScale, 0.8F);
        circleRadius = ta.getDimension(StyleableRes.MyBlurView_circleRadius, 0);
        circleRadiusTopLeft = ta.getDimension(StyleableRes.MyBlurView_circleRadiusTopLeft, 0);
        circleRadiusTopRight = ta.getDimension(StyleableRes.MyBlurView_circleRadiusTopRight, 0);
        circleRadiusBottomLeft = ta.getDimension(StyleableRes.MyBlurView_circleRadiusBottomLeft, 0);
        circleRadiusBottomRight = ta.getDimension(StyleableRes.MyBlurView_circleRadiusBottomRight, 0);

        maskColor = ta.getColor(StyleableRes.MyBlurView_maskColor, 0);
        // Falls back to the field's current value, 10, when the attribute is absent.
        blurRadius = ta.getFloat(StyleableRes.MyBlurView_blurRadius, blurRadius);

        ta.recycle();
    }

    /**
     * 获取屏幕图片
     * */
    private Bitmap captureView(View view, Rect rect, float scale) {
        //图片缩放比例
        final int width = Math.round(rect.width() * scale);
        //图片缩放比例
        final int height = Math.round(rect.height() * scale);

        // Thrown during layout if the parent has no size yet or the scaled region rounds to zero
        // pixels.
        if(view.getWidth() <= 0 || view.getHeight() <= 0
                || width <= 0 || height <= 0){
            throw new IllegalArgumentException("No screen available (width or height = 0)");
        }

        //根据坐标点和需要的宽和高创建bitmap
        float dx = -rect.left * scale;
        float dy = -rect.top * scale;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //构造函数传入bitmap,绘图都是绘制在bitmap上的
        Canvas canvas = new Canvas(bitmap);

        //图片矩阵向量与图片缩放
        Matrix matrix = new Matrix();
        // Scaling comes first and the shift uses the scaled offset, so the parent point (left,
        // top) lands at the bitmap origin. For example, with left 100 and scale 0.8, dx is -80 and
        // parent x 100 maps to 0.
        matrix.preScale(scale, scale);
        matrix.postTranslate(dx, dy);
        canvas.setMatrix(matrix);

        //view布局中的数据填入canvas
        view.draw(canvas);
        return bitmap;
    }


    private void init(){
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.paint = new Paint();
        decodeOptions = new BitmapFactory.Options();
        this.renderScript = RenderScript.create(this.getContext());
        blurScript = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
    }
    private void logTime(String tag) {
        long now = System.currentTimeMillis();
        new StringBuilder().append(tag).append(" time=").append(now - lastTimeMillis);
        lastTimeMillis = now;
    }

    private void blurRegion(int left,int top,int width,int height){
            ViewGroup parentView = (ViewGroup) this.getParent();
            //截图前先从父布局移除自身
            parentView.removeView(this);
            blurredBitmap = this.captureView(parentView,
                    new Rect(left,top,width,height),downScale);

            // Re-adding triggers another layout pass, which reAdded tells onLayout to skip;
            // addView places the view last among its siblings, so it draws above them.
            parentView.addView(this);
            reAdded = true;
            logTime("图片处理");
            blurredBitmap = blur(blurredBitmap,
                        blurRadius);
            logTime("模糊处理");
    }

    /**
     * Recycles the input bitmap and returns a new one, so callers must not use the argument
     * afterwards. The RenderScript context is destroyed after each call and rebuilt, with its blur
     * script, at the start of the next one.
     */
    public Bitmap blur(Bitmap bitmap,float radius){
        if(renderScript == null){
            renderScript = RenderScript.create(this.getContext());
            blurScript = ScriptIntrinsicBlur.create(renderScript,
                    Element.U8_4(renderScript));
        }
        // The copy has the input's size and config and receives the blurred pixels.
        Bitmap out = Bitmap.createBitmap(bitmap);
        Allocation input =  Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, out);
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(out);
        bitmap.recycle();
        renderScript.destroy();
        renderScript = null;
        return out;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        paint.setAlpha(alpha);

        // Any corner left at 0 takes circleRadius, and the result is written back into the field.
        circleRadiusTopLeft = circleRadiusTopLeft != 0 ? circleRadiusTopLeft : circleRadius;
        circleRadiusTopRight = circleRadiusTopRight != 0 ? circleRadiusTopRight : circleRadius;
        circleRadiusBottomRight = circleRadiusBottomRight != 0 ? circleRadiusBottomRight : circleRadius;
        circleRadiusBottomLeft = circleRadiusBottomLeft != 0 ? circleRadiusBottomLeft : circleRadius;
        if(circleRadiusTopLeft > 0 || circleRadiusTopRight > 0 ||
                circleRadiusBottomRight > 0 || circleRadiusBottomLeft > 0){
            // addRoundRect expects x and y radius pairs clockwise from top-left, so each corner
            // repeats its radius to get a circular arc.
            float[] radiusArray = new float[8];

            radiusArray[0] = circleRadiusTopLeft;
            radiusArray[1] = circleRadiusTopLeft;

            radiusArray[2] = circleRadiusTopRight;
            radiusArray[3] = circleRadiusTopRight;

            radiusArray[4] = circleRadiusBottomRight;
            radiusArray[5] = circleRadiusBottomRight;

            radiusArray[6] = circleRadiusBottomLeft;
            radiusArray[7] = circleRadiusBottomLeft;

            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusArray,
                    Path.Direction.CW);
            canvas.clipPath(path);
        }
        if(blurredBitmap != null){
            // A null source rect draws the whole bitmap scaled up to the view's bounds, undoing
            // the downScale shrink.
            canvas.drawBitmap(blurredBitmap,null,new Rect(0,0,this.getWidth(),this.getHeight()),paint);
        }
        logTime("绘制完成");

        if(maskColor != 0){
            canvas.drawColor(maskColor);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        lastTimeMillis = System.currentTimeMillis();
        // Only the layout that follows re-adding with unchanged bounds is skipped; a real size or
        // position change still recaptures.
        boolean skip = reAdded && !changed;
        reAdded = false;
        if(skip){
            return;
        }
        // Only radii strictly between 0 and 25 are blurred; any other value clears the bitmap, so
        // onDraw paints just the mask.
        if(blurRadius > 0 && blurRadius < 25){
            blurRegion(this.getLeft(),this.getTop(),this.getRight(),getBottom());
        }else{
            blurredBitmap = null;
        }
    }

    /**
     * Overloads View.setAlpha(float) and only changes the paint alpha used by later draws; nothing
     * here calls invalidate.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }
}
