package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylalia.lib_core.tool.QrCodeUtils;

/**
 * Reads the code (QR or barcode) in a picture file.
 */
public class QrDecoder {

    private static final int MAX_SIDE = 1024;

    private QrDecoder() {
    }

    /** The text of the code in the picture at path, or null when none is found. */
    public static String decodeFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return QrCodeUtils.decode(bitmap);
    }
}
