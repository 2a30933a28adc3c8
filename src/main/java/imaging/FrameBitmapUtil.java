package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.kathline.barcode.c_2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Turns a camera frame (NV21 bytes) into a bitmap the right way up.
 */
public class FrameBitmapUtil {

    private FrameBitmapUtil() {
    }

    /** The frame as a bitmap turned by the frame's rotation, or null if it cannot be read. */
    public static Bitmap toBitmap(ByteBuffer data, c_2 metadata) {
        data.rewind();
        byte[] bytes = new byte[data.limit()];
        data.get(bytes, 0, bytes.length);
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, stream);
        byte[] jpeg = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null || metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(metadata.getRotation());
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
