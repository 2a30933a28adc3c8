package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Blurs a bitmap in place with a box blur run three times (close to a Gaussian of the given
 * radius), and holds the paint the blurred bitmap is drawn with, so a caller can fade the blur by
 * its alpha.
 */
public class BlurRenderer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurRenderer(Context context) {
    }

    public Paint getPaint() {
        return paint;
    }

    /** Blurs bitmap (mutable, ARGB_8888) by radius pixels and returns it. */
    public Bitmap blur(Bitmap bitmap, float radius) {
        int r = Math.max(1, Math.round(radius / 3f));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long alpha = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int index = Math.max(0, Math.min(length - 1, i));
                int pixel = src[horizontal ? line * width + index : index * width + line];
                alpha += pixel >>> 24; red += (pixel >> 16) & 0xFF; green += (pixel >> 8) & 0xFF; blue += pixel & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                dst[horizontal ? line * width + i : i * width + line] =
                        (int) (alpha / count) << 24 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
                int out = src[horizontal ? line * width + Math.max(0, i - r) : Math.max(0, i - r) * width + line];
                int in = src[horizontal ? line * width + Math.min(length - 1, i + r + 1) : Math.min(length - 1, i + r + 1) * width + line];
                alpha += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
