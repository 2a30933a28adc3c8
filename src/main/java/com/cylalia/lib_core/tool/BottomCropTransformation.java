/*
 * Glide bitmap transformation that scales the image to the requested width. When the scaled image
 * would be taller than requested, it takes the lower part of the source so the result has the
 * exact output size.
 */
package com.cylalia.lib_core.tool;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BottomCropTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = "com.lihang.BottomCropTransformation".getBytes(Key.CHARSET);

    @Override
    public boolean equals(Object o) {
        return o instanceof BottomCropTransformation;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        if (bitmap == null) return null;
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        float widthScale = outWidth / (float) inWidth;
        // Height after fitting the width. For example, a 100x300 source with outWidth 200 gives
        // widthScale 2 and newHeight 600.
        int newHeight = (int) (inHeight * widthScale);

        // If it is short enough, the result is outWidth by newHeight, which can be less than
        // outHeight; no padding is added.
        if (newHeight <= outHeight) {
            return Bitmap.createScaledBitmap(bitmap, outWidth, newHeight, true);
        }

        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, widthScale);

        // keep the bottom part of the source, cutting off the top
        int borderSize = (int) ((newHeight - outHeight) / widthScale);
        // Continuing the example with outHeight 400: borderSize is (600-400)/2=100 and cropHeight
        // is 400/2=200, so source rows 100 to 299 are kept.
        int cropHeight = (int) (outHeight / widthScale);

        Bitmap result = Bitmap.createBitmap(bitmap, 0, borderSize, inWidth, cropHeight);
        return Bitmap.createScaledBitmap(result, outWidth, outHeight, true);
    }


    @Override
    public int hashCode() {
        // Every instance is equal to every other, so one fixed hash matches equals().
        return 1074132118;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The fixed ID bytes make the disk cache key the same for every instance.
        messageDigest.update(ID_BYTES);
    }
}
