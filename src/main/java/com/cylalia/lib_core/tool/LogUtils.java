package com.cylalia.lib_core.tool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * App-wide logger. Each call takes a message, or a tag (a String, a Class or any object) and a
 * message. While enabled, every line goes to logcat and is kept in logBuffer; the screens that share
 * logs append logBuffer to today's log file (getLogFile) and empty it.
 */
public class LogUtils {

    public static boolean enabled = true;

    /** Lines logged since the buffer was last written out; cut back to its newest half past MAX_BUFFER. */
    public static final StringBuffer logBuffer = new StringBuffer();

    private static final int MAX_BUFFER = 512 * 1024;

    private static String defaultTag = "LogUtils";

    public static void setTag(String tag) {
        defaultTag = tag;
    }

    public static void v(Object message) { write(Log.VERBOSE, null, message); }
    public static void v(Object tag, Object message) { write(Log.VERBOSE, tag, message); }
    public static void verbose(Object message) { write(Log.VERBOSE, null, message); }
    public static void verbose(Object tag, Object message) { write(Log.VERBOSE, tag, message); }
    public static void trace(Object tag, Object message) { write(Log.VERBOSE, tag, message); }

    public static void d(Object message) { write(Log.DEBUG, null, message); }
    public static void d(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void debug(Object message) { write(Log.DEBUG, null, message); }
    public static void debug(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void debug(Object tag, Object method, Object message) { write(Log.DEBUG, tag, method + ": " + message); }
    public static void logDebug(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void log(Object message) { write(Log.DEBUG, null, message); }
    public static void log(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void logTag(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void logWithTag(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void logWithClass(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void logData(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void print(Object message) { write(Log.DEBUG, null, message); }
    public static void print(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void printWithTag(Object tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void record(Object tag, Object message) { write(Log.DEBUG, tag, message); }

    public static void i(Object message) { write(Log.INFO, null, message); }
    public static void i(Object tag, Object message) { write(Log.INFO, tag, message); }
    public static void info(Object message) { write(Log.INFO, null, message); }
    public static void info(Object tag, Object message) { write(Log.INFO, tag, message); }
    public static void logInfo(Object tag, Object message) { write(Log.INFO, tag, message); }

    public static void w(Object message) { write(Log.WARN, null, message); }
    public static void w(Object tag, Object message) { write(Log.WARN, tag, message); }
    public static void warn(Object message) { write(Log.WARN, null, message); }
    public static void warn(Object tag, Object message) { write(Log.WARN, tag, message); }

    public static void e(Object message) { write(Log.ERROR, null, message); }
    public static void e(Object tag, Object message) { write(Log.ERROR, tag, message); }
    public static void error(Object message) { write(Log.ERROR, null, message); }
    public static void error(Object tag, Object message) { write(Log.ERROR, tag, message); }
    public static void logError(Object message) { write(Log.ERROR, null, message); }
    public static void logError(Object tag, Object message) { write(Log.ERROR, tag, message); }
    public static void logMessage(Object message) { write(Log.ERROR, null, message); }

    private static void write(int priority, Object tag, Object message) {
        if (!enabled) {
            return;
        }
        String tagText = tagOf(tag);
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        Log.println(priority, tagText, text);
        if (logBuffer.length() > MAX_BUFFER) {
            logBuffer.delete(0, logBuffer.length() / 2);
        }
        logBuffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(tagText).append(": ").append(text).append('\n');
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return defaultTag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        if (tag instanceof CharSequence) {
            return tag.toString();
        }
        return tag.getClass().getSimpleName();
    }

    /** The folder holding one log file a day, yyyy-MM-dd.log. */
    public static File getLogDir() {
        Context context = AppUtils.app;
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(base != null ? base : context.getFilesDir(), "log");
        dir.mkdirs();
        return dir;
    }

    /** Today's log file, created when missing. */
    public static String getLogFile() {
        File file = new File(getLogDir(), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e(defaultTag, "create log file failed", e);
        }
        return file.getAbsolutePath();
    }

    /** Every log file, newest first (today's is created when missing). */
    public static List<String> getLogFiles() {
        return getLogFiles(true);
    }

    /** Today's log file first; with all, the older days' files follow, newest first. */
    public static List<String> getLogFiles(boolean all) {
        List<String> paths = new ArrayList<>();
        String today = getLogFile();
        paths.add(today);
        if (all) {
            File[] files = getLogDir().listFiles((dir, name) -> name.endsWith(".log"));
            if (files != null) {
                Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
                for (File file : files) {
                    if (!file.getAbsolutePath().equals(today)) {
                        paths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return paths;
    }

    /** Writes the given files into one zip archive at zipPath. */
    public static void zipFiles(List<String> paths, String zipPath) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile() || file.getAbsolutePath().equals(new File(zipPath).getAbsolutePath())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        }
    }

    /** Zips the wx folder's log files (one a day, written by WxHelper) into zipPath. */
    public static void zipWxLogs(String zipPath) {
        File base = AppUtils.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File[] files = new File(base != null ? base : AppUtils.app.getFilesDir(), "wx").listFiles((dir, name) -> name.endsWith(".log"));
        List<String> paths = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        try {
            zipFiles(paths, zipPath);
        } catch (IOException e) {
            Log.e(defaultTag, "zip wx logs failed", e);
        }
    }
}
