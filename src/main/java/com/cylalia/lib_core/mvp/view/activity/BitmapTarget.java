/*
 * Bridges a Glide bitmap load into an RxJava Single, emitting the loaded bitmap on success and an
 * ImageLoadException on failure.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalia.lib_core.tool.LogUtils;

import io.reactivex.SingleEmitter;

class BitmapTarget extends SimpleTarget<Bitmap> {
    final DialXkyCustomActivity activity;
    final SingleEmitter emitter;

    BitmapTarget(DialXkyCustomActivity activity, SingleEmitter emitter) {
        this.activity = activity;
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        LogUtils.d(DialXkyCustomActivity.TAG, "onResourceReady");
        this.emitter.onSuccess(bitmap);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        LogUtils.error(DialXkyCustomActivity.TAG, "onLoadFailed");
        // tryOnError is used so that a failure arriving after the Single is disposed is dropped
        // instead of being routed to the global RxJava error handler.
        this.emitter.tryOnError(new DialXkyCustomActivity.ImageLoadException());
    }
}
