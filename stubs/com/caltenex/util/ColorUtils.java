// Stand-in for the watch SDK's com.caltenex.util.ColorUtils (not served)
package com.caltenex.util;

public class ColorUtils {

    /** An ARGB colour as the 16-bit RGB565 value that fits the two bytes the watch takes. */
    public static int toColorInt(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        return ((red >> 3) << 11) | ((green >> 2) << 5) | (blue >> 3);
    }
}
