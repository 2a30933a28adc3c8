package com.cylalia.lib_core.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;

/**
 * Images prepared for the watch. An image sent to the watch is given as {width, height, bytes}
 * (Integer, Integer, byte[]): the picture scaled by a factor and compressed as JPEG.
 */
public class BitmapUtils2 {

    private static final int DIAL_QUALITY = 90;

    /** JPEG bytes of a bitmap at quality (0 to 100). */
    public static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** The bitmap drawn at width x height, compressed at quality. */
    public static byte[] toBytes(Bitmap bitmap, int width, int height, int quality) {
        return compress(scale(bitmap, width, height), quality);
    }

    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** {width, height, bytes} of a bitmap scaled by factor; null without a bitmap. */
    public static Object[] encodeImage(Bitmap bitmap, float factor) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return new Object[]{width, height, toBytes(bitmap, width, height, DIAL_QUALITY)};
    }

    public static Object[] compressToArray(Bitmap bitmap, float factor) {
        return encodeImage(bitmap, factor);
    }

    /** {width, height, bytes} of the image file at path scaled by factor. */
    public static Object[] loadScaled(String path, float factor) {
        return encodeImage(BitmapFactory.decodeFile(path), factor);
    }

    public static Object[] loadImageData(String path, float factor) {
        return loadScaled(path, factor);
    }

    public static Object[] scale(String path, float factor) {
        return loadScaled(path, factor);
    }

    public static Object[] compressForDial(String path, float factor) {
        return loadScaled(path, factor);
    }

    /** {width, height, bytes} of a video's first frame scaled by factor. */
    public static Object[] scaleVideo(String path, float factor) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return encodeImage(retriever.getFrameAtTime(0), factor);
        } catch (RuntimeException e) {
            LogUtils.e("BitmapUtils2", e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.w("BitmapUtils2", e);
            }
        }
    }

    /** background stretched to width x height with foreground drawn over it, stretched the same. */
    public static Bitmap overlay(Bitmap background, Bitmap foreground, int width, int height) {
        Bitmap result = createBitmap(width, height);
        Canvas canvas = new Canvas(result);
        Rect frame = new Rect(0, 0, width, height);
        if (background != null) {
            canvas.drawBitmap(background, null, frame, null);
        }
        if (foreground != null) {
            canvas.drawBitmap(foreground, null, frame, null);
        }
        return result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return FileUtils.saveBitmap(bitmap, path) != null;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }
}
