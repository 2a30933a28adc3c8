package com.cylalia.lib_core.widgets.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import blur.BlurRenderer;

/**
 * A frame whose background is the blurred content of a root view behind it. setupWith names the
 * root and the renderer; before each frame the part of the root under this view is drawn, scaled
 * down, into a bitmap (over the frame-clear drawable), blurred, and drawn back stretched with the
 * renderer's paint.
 */
public class BlurView extends FrameLayout {

    private static final float SCALE = 8f;

    private ViewGroup root;
    private BlurRenderer renderer;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private Bitmap bitmap;
    private boolean capturing;
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (isShown()) {
            capture();
        }
        return true;
    };

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup root, BlurRenderer renderer) {
        if (this.root != null) {
            this.root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        this.root = root;
        this.renderer = renderer;
        root.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    public BlurRenderer getLocalBlurAlgorithm() {
        return renderer;
    }

    private void capture() {
        if (root == null || renderer == null || getWidth() == 0 || getHeight() == 0 || capturing) {
            return;
        }
        int width = Math.max(1, (int) Math.ceil(getWidth() / SCALE));
        int height = Math.max(1, (int) Math.ceil(getHeight() / SCALE));
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        root.getLocationOnScreen(rootLocation);
        getLocationOnScreen(ownLocation);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / SCALE, 1 / SCALE);
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        if (frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
            frameClearDrawable.draw(canvas);
        }
        // Drawing the root draws this view too; it skips itself while capturing.
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        renderer.blur(bitmap, blurRadius / SCALE);
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        if (bitmap != null && renderer != null) {
            canvas.save();
            canvas.scale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            canvas.drawBitmap(bitmap, 0, 0, renderer.getPaint());
            canvas.restore();
        }
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }
}
