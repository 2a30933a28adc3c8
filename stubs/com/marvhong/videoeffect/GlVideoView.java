// Stand-in for com.marvhong.videoeffect.GlVideoView (video-effect GL view, not served): a plain View that hands out a
// SurfaceTexture and keeps a centred crop box of the cut size; filters are kept, not drawn. h, j, k are the obfuscated
// init, setVideoSize and setCutSize
package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

public class GlVideoView extends View {

    public interface IVideoSurface {
        void onCreated(SurfaceTexture surfaceTexture);
    }

    private Object filter;
    private int videoWidth;
    private int videoHeight;
    private int cutWidth;
    private int cutHeight;

    public GlVideoView(Context context) {
        super(context);
    }

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** init: the surface is handed over once the view is laid out. */
    public void h(IVideoSurface surface) {
        post(() -> surface.onCreated(new SurfaceTexture(0)));
    }

    /** setVideoSize */
    public void j(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** setCutSize: the crop box keeps this aspect ratio. */
    public void k(int width, int height) {
        cutWidth = width;
        cutHeight = height;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public float getScale() {
        return 1f;
    }

    private float boxWidth() {
        if (cutWidth <= 0 || cutHeight <= 0) {
            return getWidth();
        }
        return Math.min(getWidth(), getHeight() * (float) cutWidth / cutHeight);
    }

    private float boxHeight() {
        if (cutWidth <= 0 || cutHeight <= 0) {
            return getHeight();
        }
        return boxWidth() * cutHeight / cutWidth;
    }

    public float getCutStartLeft() {
        return (getWidth() - boxWidth()) / 2f;
    }

    public float getCutStartRight() {
        return getCutStartLeft() + boxWidth();
    }

    public float getCutStartTop() {
        return (getHeight() - boxHeight()) / 2f;
    }

    public float getCutStartBottom() {
        return getCutStartTop() + boxHeight();
    }
}
