// Stand-in for com.cunoraz.gifview.library.GifView (com.github.Cutta:GifView, not served): shows the GIF's first frame;
// c and d are the obfuscated pause and play
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    private Drawable frame;
    private boolean playing = true;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resourceId) {
        try {
            frame = getContext().getDrawable(resourceId);
        } catch (RuntimeException e) {
            frame = null;
        }
        invalidate();
    }

    /** pause */
    public void c() {
        playing = false;
    }

    /** play */
    public void d() {
        playing = true;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            frame.setBounds(0, 0, getWidth(), getHeight());
            frame.draw(canvas);
        }
    }
}
