// Stand-in for the Luban image compressor (top.zibin:Luban, not served), obfuscated as yd.f_2: g is with, and the
// builder's k, h, j, i are load, filter, ignoreBy and get
package yd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class f_2 {

    public interface CompressionPredicate {
        boolean apply(String path);
    }

    /** with */
    public static Builder g(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private CompressionPredicate predicate;
        private int ignoreKb = 100;

        Builder(Context context) {
            this.context = context;
        }

        /** load */
        public Builder k(String path) {
            paths.add(path);
            return this;
        }

        /** filter: only paths it accepts are compressed; the others are returned as they are. */
        public Builder h(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        /** ignoreBy: files up to this many KB are left as they are. */
        public Builder j(int kb) {
            ignoreKb = kb;
            return this;
        }

        /** get: compresses synchronously and returns one file a loaded path. */
        public List<File> i() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : paths) {
                File source = new File(path);
                boolean wanted = predicate == null || predicate.apply(path);
                if (!wanted || source.length() <= ignoreKb * 1024L) {
                    files.add(source);
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    throw new IOException("not an image: " + path);
                }
                File target = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
                try (OutputStream out = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                }
                files.add(target);
            }
            return files;
        }
    }
}
