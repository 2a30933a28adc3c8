/*
 * Builds dial images sized to the connected watch. Every method reads width, height, type and
 * corner radius from the WatchInfo held by UserOperationManager and returns null when none is set.
 * Images are scaled or centre-cropped to that size, optionally masked to a circle or rounded
 * rectangle by circleCrop and roundCorners, and written under the user's Pictures storage in a
 * "dail" folder named by uid. File names are fixed per method, so each call replaces that method's
 * previous output, except the two default-dial methods, which reuse a file already present for the
 * same size.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.UserOperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import res.DrawableRes2;

public abstract class  WatchDialUtils {
    /**
     * 将传入的bitmap裁切成圆形
     * @param source
     * @return
     */
    public static Bitmap circleCrop(Bitmap source) {
        // The ARGB_8888 output starts fully transparent; the oval is drawn opaque, and SRC_IN then
        // keeps source pixels only where the oval has alpha, so everything outside it stays
        // transparent. A non-square source gives an ellipse rather than a circle.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the paint's opaque alpha matters under SRC_IN; the red never shows in the output.
        paint.setColor(Color.RED);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * 生成默认的自定义表盘图片：按手表宽高等比放大后居中裁切
     *
     * @param context
     * @return
     */
    public static String createDefaultDial(Context context) {
        int targetWidth;
        int targetHeight;
        // Without WatchInfo there is no target size, so the method returns null before touching
        // storage.
        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        if (watchInfo != null){
            targetWidth = watchInfo.getWidth();
            targetHeight = watchInfo.getHeight();
        }else {
            return null;
        }

        File defaultDialDir = new File(FileUtils.getAppStorageDir(
                context,
                Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        // The folder must exist before the FileOutputStream below is opened, since opening a file
        // in a missing folder fails.
        FileUtils.ensureDir(defaultDialDir);

        File defaultDialFile = new File(defaultDialDir, "customDail" + targetWidth + "x" + targetHeight + ".jpg");

        // The file name carries the size, so a generated image is reused for every later call with
        // the same watch size and regenerated only when the size changes or the file is gone.
        if (!defaultDialFile.exists()) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes2.zdy_morendituf);
            
            Bitmap scaledBitmap;
            // The resource is stretched to a square whose side is the larger watch side, whatever
            // its own aspect ratio; a 240x280 watch gets a 280x280 bitmap, then x = (280-240)/2 =
            // 20 and y = 0 crop the centre 240x280.
            if (targetWidth > targetHeight) {
                scaledBitmap = Bitmap.createScaledBitmap(defaultBitmap, targetWidth, targetWidth, true);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(defaultBitmap, targetHeight, targetHeight, true);
            }
            
            int x = (scaledBitmap.getWidth() - targetWidth) / 2;
            int y = (scaledBitmap.getHeight() - targetHeight) / 2;
            try {
                Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, x, y, targetWidth, targetHeight);
                FileOutputStream out = new FileOutputStream(defaultDialFile);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return defaultDialFile.getAbsolutePath();
        } else {
            return defaultDialFile.getAbsolutePath();
        }
    }

    public static String createDefaultDialPng(Context context) {
        int targetWidth;
        int targetHeight;
        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        if (watchInfo != null){
            targetWidth = watchInfo.getWidth();
            targetHeight = watchInfo.getHeight();
        }else {
            return null;
        }

        File defaultDialDir = new File(FileUtils.getAppStorageDir(
                context,
                Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.ensureDir(defaultDialDir);

        // The extra "2" in the name keeps this PNG cache apart from the JPEG one of the same size.
        File defaultDialFile = new File(defaultDialDir, "customDail" + targetWidth + "x" + targetHeight + "2" + ".png");

        if (!defaultDialFile.exists()) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes2.bpbj_y_1);
            
            // Same square-then-centre-crop as createDefaultDial, using a different drawable and
            // lossless PNG output.
            int maxDimension = Math.max(targetWidth, targetHeight);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(defaultBitmap, maxDimension, maxDimension, true);
            
            int x = (scaledBitmap.getWidth() - targetWidth) / 2;
            int y = (scaledBitmap.getHeight() - targetHeight) / 2;
            try {
                Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, x, y, targetWidth, targetHeight);
                FileOutputStream out = new FileOutputStream(defaultDialFile);
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return defaultDialFile.getAbsolutePath();
        } else {
            return defaultDialFile.getAbsolutePath();
        }
    }

    /**
     * 保存裁切好的表盘到本地
     * @param context
     * @param imagePath 裁剪图像地址
     * @param circleCrop 是否按手表形状裁剪（圆形表盘裁成圆形，否则裁成圆角矩形）
     * @return
     */
    public static String saveCroppedDial(Context context, String imagePath, boolean circleCrop) {
        try {
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                return null;
            }
            
            // decodeFile returns null for data it cannot decode; the getWidth call below then
            // throws, and the outer catch turns that into a null return.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            int width = 0;
            int height = 0;
            if (watchInfo != null) {
                width = watchInfo.getWidth();
                height = watchInfo.getHeight();
            }else {
                return null;
            }

            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            
            Bitmap newBitmap;
            // Fits the image to one watch side and keeps its aspect ratio. For a 240x280 watch and
            // a 1080x1920 image: newWidth 240, newHeight 1920*240/1080 = 426, then y = (426-280)/2
            // = 73. The side is chosen by aspect ratio, so the other side never comes out smaller
            // than the watch.
            if (imgWidth * height > imgHeight * width) {
                int newHeight = height;
                int newWidth = (imgWidth * height) / imgHeight;
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } else {
                int newWidth = width;
                int newHeight = (imgHeight * width) / imgWidth;
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
            
            // These offsets centre the crop on the longer scaled side; the side fitted to the
            // watch has offset 0.
            int x = (newBitmap.getWidth() - width) / 2;
            int y = (newBitmap.getHeight() - height) / 2;
            
            Bitmap croppedBitmap = Bitmap.createBitmap(newBitmap, x, y, width, height);
            
            // 如果需要裁切成圆形或圆角矩形
            if (circleCrop) {
                // Round watches get a full circle mask; any other type gets a rounded-rectangle
                // mask with the watch's corner radius. Without circleCrop the crop stays
                // rectangular.
                String type = watchInfo.getType();
                if ("round".equals(type)) {
                    croppedBitmap = circleCrop(croppedBitmap);
                } else {
                    croppedBitmap = roundCorners(croppedBitmap, watchInfo.getCorners());
                }
            }
            
            File saveDir = new File(FileUtils.getAppStorageDir(
                    context,
                    Environment.DIRECTORY_PICTURES,
                    String.valueOf(UserOperationManager.get().getUid())), "dail");
            FileUtils.ensureDir(saveDir);
            
            // The flag also picks the output file, so masked and unmasked crops are kept as two
            // separate files, each overwritten by the next call of its kind.
            File saveFile = new File(saveDir, circleCrop ? "customDail5.jpg" : "customDail6.jpg");
            
            try {
                FileOutputStream out = new FileOutputStream(saveFile);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            return saveFile.getAbsolutePath();
            
        } catch (Exception e) {
            // Any exception from decoding, scaling or cropping is swallowed here and the method
            // returns null.
            String msg = e.getMessage();
        }
        return null;
    }

    /**
     * 将传入的bitmap裁切成圆角矩形
     * @param source 源图片
     * @param cornerRadius 圆角半径
     * @return
     */
    public static Bitmap roundCorners(Bitmap source, float cornerRadius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // As in circleCrop, only this colour's full alpha matters under SRC_IN; the grey never
        // appears in the output.
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        final RectF rectF = new RectF(rect);

        // 设置抗锯齿
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // 绘制圆角矩形
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // 设置原图与新区域的相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source pixels survive only inside the rounded rectangle; a radius of 0 keeps the whole
        // rectangle, and the cut corners are left transparent.
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * 保存界面当前作为表盘
     * @param context
     * @param view
     * @return
     */
    public static String captureViewAsDial(Context context,View view) {
        // Draws the view at its current laid-out size; a view not yet measured has width or height
        // 0, which createBitmap rejects with IllegalArgumentException.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);

        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        int width = 0;
        int height = 0;
        if (watchInfo != null) {
            width = watchInfo.getWidth();
            height = watchInfo.getHeight();
        }else {
            return null;
        }
        // X and Y are scaled independently, so the view is stretched to the watch size without
        // keeping its aspect ratio; a 1080x1080 view on a 240x280 watch uses 0.222 horizontally
        // and 0.259 vertically.
        float scaleX = (float) width / screenshot.getWidth();
        float scaleY = (float) height / screenshot.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);

        File dialDir = new File(FileUtils.getAppStorageDir(
                context,
                Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.ensureDir(dialDir);
        // Always the same file, so each capture overwrites the last; no shape mask is applied
        // here.
        File dialFile = new File(dialDir, "customDail1.jpg");
        try {
            FileOutputStream out = new FileOutputStream(dialFile);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dialFile.getAbsolutePath();
    }

    /**
     * 将本地图片缩放到表盘尺寸并保存
     * @param context
     * @param imagePath 本地图片地址
     * @return
     */
    public static String scaleDialImage(Context context,String imagePath) {
        try {
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                return null;
            }

            // An undecodable file gives a null bitmap, and the exception that follows is caught
            // below so the method returns null.
            Bitmap screenshot = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            int width = 0;
            int height = 0;
            String msg = "bitmap.getWidth():" + screenshot.getWidth();
            String msg1 = "bitmap.getHeight():" + screenshot.getHeight();
            if (watchInfo != null) {
                width = watchInfo.getWidth();
                height = watchInfo.getHeight();
            }else {
                return null;
            }
            // Stretched to the watch size as in captureViewAsDial, with no crop and no mask.
            float scaleX = (float) width / screenshot.getWidth();
            float scaleY = (float) height / screenshot.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);

            File dialDir = new File(FileUtils.getAppStorageDir(
                    context,
                    Environment.DIRECTORY_PICTURES,
                    String.valueOf(UserOperationManager.get().getUid())), "dail");
            FileUtils.ensureDir(dialDir);
            // Writes its own fixed file, so each call replaces the previous scaled image.
            File dialFile = new File(dialDir, "customDail3.jpg");
            try {
                FileOutputStream out = new FileOutputStream(dialFile);
                screenshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return dialFile.getAbsolutePath();
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        return null;
    }

    /**
     * Scales a stored image to the watch size and masks it to the watch shape, returning the
     * bitmap without writing it; null covers a missing file, no WatchInfo and any exception.
     */
    public static Bitmap loadDialBitmap(String imagePath) {
        try {
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                return null;
            }

            Bitmap screenshot = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            int width = 0;
            int height = 0;
            if (watchInfo != null) {
                width = watchInfo.getWidth();
                height = watchInfo.getHeight();
            }else {
                return null;
            }
            float scaleX = (float) width / screenshot.getWidth();
            float scaleY = (float) height / screenshot.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);

            // Unlike saveCroppedDial, the mask is always applied: round watches get a circle,
            // every other type rounded corners.
            if ("round".equals(watchInfo.getType())) {
                screenshot = circleCrop(screenshot);
            }else {
                screenshot = roundCorners(screenshot, watchInfo.getCorners());
            }
            return screenshot;
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        return null;
    }

    /**
     * 保存界面当前作为表盘
     * @param context
     * @param view
     * @return
     */
    public static String captureViewAsPng(Context context,View view) {
        // Same capture and stretch as captureViewAsDial, with the same need for a laid-out view.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);

        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        int width = 0;
        int height = 0;
        if (watchInfo != null) {
            width = watchInfo.getWidth();
            height = watchInfo.getHeight();
        }else {
            return null;
        }

        float scaleX = (float) width / screenshot.getWidth();
        float scaleY = (float) height / screenshot.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);
        File dialDir = new File(FileUtils.getAppStorageDir(
                context,
                Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.ensureDir(dialDir);
        // Shares the customDail1 base name with captureViewAsDial but has its own extension, so
        // the two outputs do not overwrite each other.
        File dialFile = new File(dialDir, "customDail1.png");
        try {
            FileOutputStream out = new FileOutputStream(dialFile);
            // PNG is lossless and ignores the quality value; it also keeps alpha, so parts the
            // view leaves undrawn stay transparent in the file.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dialFile.getAbsolutePath();
    }
}
