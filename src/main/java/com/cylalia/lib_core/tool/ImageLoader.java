package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images into views through Glide. A source may be a url or file path, a resource id, a
 * Bitmap, a Uri, a File or bytes (whatever Glide's load takes).
 */
public class ImageLoader {

    private final RequestManager glide;

    private ImageLoader(Context context) {
        this.glide = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getInstance(Context context) {
        return with(context);
    }

    public static ImageLoader get(Context context) {
        return with(context);
    }

    public void load(Object source, ImageView view) {
        glide.load(source).into(view);
    }

    public void display(Object source, ImageView view) {
        load(source, view);
    }

    public void displayImage(Object source, ImageView view) {
        load(source, view);
    }

    public void displayBitmap(Bitmap bitmap, ImageView view) {
        load(bitmap, view);
    }

    public void loadImage(Object source, ImageView view) {
        load(source, view);
    }

    public void loadUrl(Object source, ImageView view) {
        load(source, view);
    }

    public void loadImageRes(int drawableRes, ImageView view) {
        load(drawableRes, view);
    }

    public void loadResource(int drawableRes, ImageView view) {
        load(drawableRes, view);
    }

    public void loadRes(int drawableRes, ImageView view) {
        load(drawableRes, view);
    }

    public void loadBanner(Object source, ImageView view) {
        load(source, view);
    }

    public void loadBannerImage(Object source, ImageView view) {
        load(source, view);
    }

    /** A watch face preview. */
    public void loadPreview(Object source, ImageView view) {
        load(source, view);
    }

    public void loadThumbnail(Object source, ImageView view) {
        glide.load(source).thumbnail(0.25f).into(view);
    }

    public void loadBitmap(Object source, ImageView view) {
        load(source, view);
    }

    /** Delivers the decoded bitmap to a target instead of a view. */
    public void loadBitmap(Object source, Target<Bitmap> target) {
        glide.asBitmap().load(source).into(target);
    }

    /** An animated image (GIF), looping. */
    public void loadGif(Object source, ImageView view) {
        glide.asGif().load(source).into(view);
    }

    public void loadAnimated(Object source, ImageView view) {
        loadGif(source, view);
    }

    /** An animated image (GIF) played loopCount times. */
    public void load(Object source, ImageView view, int loopCount) {
        glide.asGif().load(source).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(loopCount);
                return false;
            }
        }).into(view);
    }

    public void loadGifWithLoopCount(Object source, ImageView view, int loopCount) {
        load(source, view, loopCount);
    }

    public void loadDrawable(Object source, ImageView view, int loopCount) {
        load(source, view, loopCount);
    }

    public void loadCircle(Object source, ImageView view) {
        glide.load(source).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public void loadRoundResource(int drawableRes, ImageView view) {
        loadCircle(drawableRes, view);
    }

    public void loadRound(Object source, ImageView view) {
        loadCircle(source, view);
    }

    /** Corners rounded by radiusPx. */
    public void loadRounded(Object source, ImageView view, int radiusPx) {
        RequestBuilder<Drawable> request = glide.load(source);
        if (radiusPx > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        request.into(view);
    }

    public void loadCornerImage(Object source, ImageView view, int radiusPx) {
        loadRounded(source, view, radiusPx);
    }

    public void loadRoundedUrl(Object source, ImageView view, int radiusPx) {
        loadRounded(source, view, radiusPx);
    }

    public void loadUrl(Object source, ImageView view, int radiusPx) {
        loadRounded(source, view, radiusPx);
    }

    public void loadBitmap(Object source, ImageView view, int radiusPx) {
        loadRounded(source, view, radiusPx);
    }

    /** Scaled to width x height, corners rounded by radiusPx (a watch face preview). */
    public void loadRounded(Object source, ImageView view, int radiusPx, int width, int height) {
        RequestBuilder<Drawable> request = glide.load(source).override(width, height);
        if (radiusPx > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        request.into(view);
    }

    public void loadRoundRect(Object source, ImageView view, int radiusPx, int width, int height) {
        loadRounded(source, view, radiusPx, width, height);
    }

    public void loadRoundedRect(Object source, ImageView view, int radiusPx, int width, int height) {
        loadRounded(source, view, radiusPx, width, height);
    }

    public void loadWithCorners(Object source, ImageView view, int radiusPx, int width, int height) {
        loadRounded(source, view, radiusPx, width, height);
    }

    public void loadResourceWithSize(int drawableRes, ImageView view, int width, int height) {
        glide.load(drawableRes).override(width, height).into(view);
    }
}
