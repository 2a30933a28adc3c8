package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files and the app's folders. The app's files live in its external files folder (the internal
 * one when there is no external storage): folder type (e.g. Environment.DIRECTORY_DOWNLOADS),
 * then a sub folder such as "dial" or "log". Folders are created when asked for. Paths are
 * returned as strings.
 */
public class FileUtils {

    // ---- the app's folders ----

    private static File base(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : (type == null ? context.getFilesDir() : new File(context.getFilesDir(), type));
    }

    /** The folder sub in the app's folder of type, created. */
    public static String getDirPath(Context context, String type, String sub) {
        File dir = new File(base(context, type), sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getSubDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getAppDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getAppStorageDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getUserDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getDirectory(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getDiskCacheDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getExternalDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getExternalDirPath(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getExternalFilesPath(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getFolderPath(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getPublicDirPath(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getStorageDir(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    public static String getStoragePath(Context context, String type, String sub) {
        return getDirPath(context, type, sub);
    }

    /** The app's folder of type, created. */
    public static String getDir(Context context, String type) {
        File dir = base(context, type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The app's own folder (no type), created. */
    public static String getRootPath(Context context) {
        return getDir(context, null);
    }

    public static String getStorageDir(Context context) {
        return getRootPath(context);
    }

    public static String getBasePath(Context context) {
        return getRootPath(context);
    }

    public static String getAppDir(Context context) {
        return getRootPath(context);
    }

    /** The folder sub in the app's own folder, created. */
    public static String getDirPath(Context context, String sub) {
        return getDirPath(context, null, sub);
    }

    public static String getCacheDir(Context context) {
        return getDirPath(context, "cache");
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context);
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context);
    }

    public static String getTempDir(Context context) {
        return getDirPath(context, "temp");
    }

    public static String getTempDirPath(Context context) {
        return getTempDir(context);
    }

    public static String getDialDir(Context context) {
        return getDirPath(context, "dial");
    }

    public static String getDialAlbumDir(Context context) {
        return getDirPath(context, "dialAlbum");
    }

    public static String getGifDirPath(Context context) {
        return getDirPath(context, "gif");
    }

    public static String getOutputDir(Context context) {
        return getDirPath(context, "output");
    }

    public static String getVideoFrameDir(Context context) {
        return getDirPath(context, "videoFrame");
    }

    public static String getPhotoDirPath(Context context) {
        return getDirPath(context, Environment.DIRECTORY_PICTURES, "photo");
    }

    // ---- uris for the camera and the cropper (through the app's FileProvider) ----

    /** A content uri of a new file in the app's pictures folder, for a camera or crop result. */
    public static Uri createImageUri(Context context, String fileName) {
        File file = new File(getDirPath(context, Environment.DIRECTORY_PICTURES, "camera"), fileName);
        return FileProvider.getUriForFile(context, AppConfig2.packageName + ".fileProvider", file);
    }

    public static Uri createCacheUri(Context context, String fileName) {
        return createImageUri(context, fileName);
    }

    public static Uri createTempUri(Context context, String fileName) {
        return createImageUri(context, fileName);
    }

    public static Uri getFileUri(Context context, String fileName) {
        return createImageUri(context, fileName);
    }

    public static Uri getTempImageUri(Context context, String fileName) {
        return createImageUri(context, fileName);
    }

    // ---- folders and files ----

    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String dir) {
        return createDir(new File(dir));
    }

    public static boolean mkdirs(File dir) {
        return createDir(dir);
    }

    public static boolean mkdirs(String dir) {
        return createDir(dir);
    }

    public static boolean ensureDir(File dir) {
        return createDir(dir);
    }

    public static boolean ensureDir(String dir) {
        return createDir(dir);
    }

    public static boolean ensureDirectory(File dir) {
        return createDir(dir);
    }

    public static boolean createDirIfMissing(File dir) {
        return createDir(dir);
    }

    public static boolean createDirectory(File dir) {
        return createDir(dir);
    }

    public static boolean createDirs(File dir) {
        return createDir(dir);
    }

    public static boolean createDirs(String dir) {
        return createDir(dir);
    }

    public static boolean createFolder(File dir) {
        return createDir(dir);
    }

    public static boolean makeDir(File dir) {
        return createDir(dir);
    }

    public static boolean makeDirs(File dir) {
        return createDir(dir);
    }

    /** Creates file (and its folder) when it does not exist. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return false;
        }
    }

    public static boolean createFile(String path) {
        return createFile(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDir(String dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDirectory(String dir) {
        return deleteFile(dir);
    }

    public static boolean deleteRecursively(File dir) {
        return deleteFile(dir);
    }

    /** Empties a folder, keeping the folder. */
    public static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** The paths of the files in a folder, sorted by name. */
    public static List<String> listFiles(String dir) {
        return listFiles(dir, "");
    }

    /** The paths of the files in a folder whose names start with prefix, sorted by name. */
    public static ArrayList<String> listFiles(String dir, String prefix) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles((d, name) -> name.startsWith(prefix));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static List<String> listFilePaths(String dir) {
        return listFiles(dir);
    }

    public static ArrayList<String> findFilesByPrefix(String dir, String prefix) {
        return listFiles(dir, prefix);
    }

    public static ArrayList<String> getFileList(String dir, String prefix) {
        return listFiles(dir, prefix);
    }

    // ---- reading and writing ----

    /** The bytes of a file, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int done = 0;
            while (done < bytes.length) {
                int read = in.read(bytes, done, bytes.length - done);
                if (read < 0) {
                    break;
                }
                done += read;
            }
            return bytes;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return null;
        }
    }

    public static byte[] readFile(String path) {
        return readBytes(path);
    }

    public static byte[] readBytes(File file) {
        return readBytes(file.getAbsolutePath());
    }

    public static byte[] readFileBytes(File file) {
        return readBytes(file.getAbsolutePath());
    }

    public static byte[] fileToBytes(File file) {
        return readBytes(file.getAbsolutePath());
    }

    /** The content of a text file (UTF-8), or null when it cannot be read. */
    public static String readText(File file) {
        byte[] bytes = readBytes(file.getAbsolutePath());
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Renames a file within its folder; false when it fails. */
    public static boolean renameFile(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    public static boolean writeBytes(byte[] data, File file) {
        createFile(file);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return false;
        }
    }

    /** Replaces the content of a file by text (UTF-8). */
    public static boolean writeText(String path, String text) {
        return writeBytes(text.getBytes(StandardCharsets.UTF_8), new File(path));
    }

    public static boolean writeFile(String path, String text) {
        return writeText(path, text);
    }

    public static boolean writeString(String path, String text) {
        return writeText(path, text);
    }

    /** Adds text at the end of a file (UTF-8). */
    public static boolean appendText(String path, String text) {
        createFile(path);
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        createFile(target);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return false;
        }
    }

    /** Copies a file, or every file of a folder into a folder; false (logged) when one fails. */
    public static boolean copyFileQuietly(String from, String to) {
        File source = new File(from);
        File[] files = source.isDirectory() ? source.listFiles() : null;
        if (files == null) {
            return copyFile(from, to);
        }
        new File(to).mkdirs();
        boolean copied = true;
        for (File file : files) {
            copied &= copyFile(file.getAbsolutePath(), new File(to, file.getName()).getAbsolutePath());
        }
        return copied;
    }

    public static boolean moveFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        return copyFile(from, to) && source.delete();
    }

    /** Copies an asset to path; returns path, or null when it fails. */
    public static String copyAssetFile(Context context, String assetName, String path) {
        File target = new File(path);
        createFile(target);
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return path;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return null;
        }
    }

    /** Writes a raw or drawable resource's bytes into file. */
    public static boolean copyResToFile(Context context, int resId, File file) {
        createFile(file);
        try (InputStream in = context.getResources().openRawResource(resId); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return false;
        }
    }

    /** Saves a bitmap as PNG at path; returns path, or null when it fails. */
    public static String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        createFile(file);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            LogUtils.e("FileUtils", e);
            return null;
        }
    }

    public static String saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file.getAbsolutePath());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
