package com.cylalia.lib_core.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives. An entry that would land outside the target folder is skipped.
 */
public class ZipUtils {

    /** Unpacks zipPath into targetDir; false (logged) when it fails. */
    public static boolean unzip(String zipPath, String targetDir) {
        File target = new File(targetDir);
        target.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("ZipUtils", e);
            return false;
        }
    }

    public static boolean unzipFile(String zipPath, String targetDir) {
        return unzip(zipPath, targetDir);
    }
}
