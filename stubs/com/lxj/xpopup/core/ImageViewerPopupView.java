// Stand-in for com.lxj.xpopup.core.ImageViewerPopupView (com.lxj:xpopup, not served): shows one image at a time; a tap closes it, a long
// press goes to the listener. f0, P, R are the obfuscated updateSrcView, isShowIndicator and isShowSaveButton
package com.lxj.xpopup.core;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.util.SmartGlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import k4.c_2;
import k4.e_2;

public class ImageViewerPopupView extends BasePopupView {

    private final ImageView imageView;
    private final List<Object> urls = new ArrayList<>();
    private int position;
    private ImageView srcView;
    private e_2 srcViewUpdateListener;
    private SmartGlideImageLoader imageLoader;
    private boolean showIndicator = true;
    private boolean showSaveButton = true;

    public ImageViewerPopupView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> dismiss());
    }

    public ImageViewerPopupView setImageUrls(List<?> urls, int position) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, e_2 listener) {
        this.srcView = srcView;
        srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(SmartGlideImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public ImageViewerPopupView setLongPressListener(c_2 listener) {
        imageView.setOnLongClickListener(listener == null ? null : v -> {
            listener.a(this, position);
            return true;
        });
        return this;
    }

    /** updateSrcView */
    public void f0(ImageView srcView) {
        this.srcView = srcView;
    }

    /** isShowIndicator */
    public ImageViewerPopupView P(boolean show) {
        showIndicator = show;
        return this;
    }

    /** isShowSaveButton */
    public ImageViewerPopupView R(boolean show) {
        showSaveButton = show;
        return this;
    }

    @Override
    public BasePopupView H() {
        super.H();
        if (!urls.isEmpty() && imageLoader != null) {
            int index = Math.max(0, position) % urls.size();
            imageLoader.loadImage(index, urls.get(index), imageView);
        }
        if (srcViewUpdateListener != null && srcView != null) {
            srcViewUpdateListener.updateSourceView(this, position);
        }
        return this;
    }
}
