package com.cylalia.lib_core.tool;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App-wide helpers: the application context (set by init), a background executor, the main
 * thread handler, unit conversions, number and html text formatting and a few system look-ups.
 */
public class AppUtils {

    public static Application app;

    public static Context appContext;

    /** Runs background work (file transfers, log sharing, downloads). */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static final ExecutorService EXECUTOR = executor;

    /** The classic (BT 3.0) bond helper; MyApp sets it at start. */
    public static ClassicBluetoothHelper helper;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        void onProgress(int percent);

        void onSuccess(String filePath);

        void onError(String message);
    }

    public static void init(Application application) {
        app = application;
        appContext = application.getApplicationContext();
        ClassicBluetoothHelper.initialize(application);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static Handler getUiHandler() {
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
    }

    public static String getString(int resId) {
        return app.getString(resId);
    }

    public static String getString2(int resId) {
        return app.getString(resId);
    }

    public static String getFormattedString(Activity activity, int resId, Object... args) {
        return activity.getString(resId, args);
    }

    // ---- sizes ----

    public static float dipToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.getResources().getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return dipToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Transparent status bar with dark icons, content laid out below it. */
    public static void initStatusBar(Activity activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init();
    }

    /** Transparent status and navigation bars with dark icons. */
    public static void initSystemBars(Activity activity) {
        ImmersionBar.with(activity).transparentBar().statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }

    // ---- units ----

    public static float kgToLb(float kg) {
        return kg * 2.2046226f;
    }

    public static float kgToPounds(float kg) {
        return kgToLb(kg);
    }

    public static float lbToKg(float lb) {
        return lb / 2.2046226f;
    }

    public static float poundsToKg(float lb) {
        return lbToKg(lb);
    }

    public static float cmToFeet(float cm) {
        return cm / 30.48f;
    }

    public static float feetToCm(float feet) {
        return feet * 30.48f;
    }

    public static float cmToInches(float cm) {
        return cm / 2.54f;
    }

    public static float cmToInch(float cm) {
        return cmToInches(cm);
    }

    public static float inchesToCm(float inches) {
        return inches * 2.54f;
    }

    public static float inchToCm(float inches) {
        return inchesToCm(inches);
    }

    public static float kmToMiles(float km) {
        return km * 0.62137f;
    }

    // ---- numbers ----

    /** Half-up to one decimal: 62.25f gives 62.3f. */
    public static float roundToOneDecimal(float value) {
        return Math.round(value * 10f) / 10f;
    }

    public static float roundOneDecimal(float value) {
        return roundToOneDecimal(value);
    }

    public static float roundValue(float value) {
        return roundToOneDecimal(value);
    }

    /** Two decimals: 3.14159 gives "3.14". */
    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatFixedDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatNumber(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** One decimal: 7.25f gives "7.3". */
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    public static String formatWeight(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    // ---- html text (read back by fromHtml; <size> tags are applied by FontTagHandler) ----

    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, new FontTagHandler("size"));
    }

    public static String getColorString(Context context, int colorRes) {
        return String.format("#%06X", 0xFFFFFF & context.getResources().getColor(colorRes));
    }

    public static String styleText(String text, String color, boolean bold) {
        String font = "<font color='" + color + "'>" + text + "</font>";
        return bold ? "<b>" + font + "</b>" : font;
    }

    public static String formatColoredText(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public static String formatTextWithColor(int color, String text) {
        return formatColoredText(text, String.format("#%06X", 0xFFFFFF & color));
    }

    /** A size in sp, written as whole pixels. */
    public static String formatTextWithSize(String text, float sizeSp) {
        return "<size size='" + Math.round(spToPx(app, sizeSp)) + "px'>" + text + "</size>";
    }

    public static String formatTextWithSizeAndColor(String text, float sizeSp, String color) {
        return "<size color='" + color + "' size='" + Math.round(spToPx(app, sizeSp)) + "px'>" + text + "</size>";
    }

    public static String toColoredHtml(String text, float sizeSp, String color) {
        return formatTextWithSizeAndColor(text, sizeSp, color);
    }

    public static String toStyledHtml(String text, float sizeSp, String color) {
        return formatTextWithSizeAndColor(text, sizeSp, color);
    }

    // ---- time zones ----

    public static int getTimeZoneOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getTimeZoneOffsetMinutes() {
        return getTimeZoneOffsetSeconds() / 60;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** The offset from UTC, in seconds, of a zone id such as "Asia/Tokyo". */
    public static int getOffsetSecondsOf(String zoneId) {
        return TimeZone.getTimeZone(zoneId).getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The world clocks sent to the watch: zone id and city. */
    public static List<Pair<String, String>> getTimeZonePairs() {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("Europe/London", "London"));
        pairs.add(new Pair<>("America/New_York", "New York"));
        pairs.add(new Pair<>("Asia/Tokyo", "Tokyo"));
        pairs.add(new Pair<>("Asia/Shanghai", "Beijing"));
        return pairs;
    }

    // ---- system ----

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The application meta-data string of key, or null when it is not there. */
    public static String getMetaDataString(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The application meta-data string of key, or null (logged) when it is not there. */
    public static String getMetaDataStringOrLog(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData != null ? metaData.getString(key) : null;
            if (value == null) {
                LogUtils.w("AppUtils", "no meta-data " + key);
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w("AppUtils", "no meta-data " + key);
            return null;
        }
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w("AppUtils", e);
        }
        return "";
    }

    /** The city of a position, or "" when the geocoder has none. */
    public static String getCityName(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            LogUtils.w("AppUtils", e);
        }
        return "";
    }

    /** The path of fileName in the app's download folder. */
    public static String getFilePath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir != null ? dir : context.getFilesDir(), fileName).getAbsolutePath();
    }

    // ---- files ----

    /** Copies an asset to the app's files folder and returns the copy's path. */
    public static String copyAsset(Context context, String assetName) {
        File target = new File(context.getFilesDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("AppUtils", e);
            return null;
        }
    }

    /** Copies picked audio into the cache folder and returns the copy's path. */
    public static String copyAudioToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "audio";
        File target = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            LogUtils.e("AppUtils", e);
            return null;
        }
    }

    /** Copies a picked video into the cache folder and returns the copy's path. */
    public static String saveVideoToFile(Context context, Uri uri) {
        File target = new File(context.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            LogUtils.e("AppUtils", e);
            return null;
        }
    }

    /** Copies an image file into the gallery; returns its uri, or null. */
    public static Uri copyImageToGallery(Context context, String path, String displayName) {
        Uri uri = newGalleryImage(context, displayName);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            copy(in, out);
            return uri;
        } catch (IOException | NullPointerException e) {
            LogUtils.e("AppUtils", e);
            return null;
        }
    }

    /** Saves a bitmap into the gallery as JPEG; returns its uri, or null. */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap, String displayName) {
        Uri uri = newGalleryImage(context, displayName);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return uri;
        } catch (IOException | NullPointerException e) {
            LogUtils.e("AppUtils", e);
            return null;
        }
    }

    private static Uri newGalleryImage(Context context, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /** Downloads url into the app's download folder on the executor; callbacks on the main thread. */
    public static void downloadAsync(String url, DownloadCallback callback) {
        executor.execute(() -> {
            String name = Uri.parse(url).getLastPathSegment();
            File target = new File(getFilePath(app, name != null ? name : "download"));
            Request request = new Request.Builder().url(url).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    runOnUiThread(() -> callback.onError("HTTP " + response.code()));
                    return;
                }
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    int lastPercent = -1;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            runOnUiThread(() -> callback.onProgress(percent));
                        }
                    }
                }
                runOnUiThread(() -> callback.onSuccess(target.getAbsolutePath()));
            } catch (IOException e) {
                runOnUiThread(() -> callback.onError(e.getMessage()));
            }
        });
    }
}
