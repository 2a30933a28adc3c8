package com.cylalia.lib_core.tool;

import java.util.Locale;

/**
 * A city name for the watch's text frames, which carry ASCII only: other characters are written
 * as the four hex digits of their UTF-16 code ("北京" gives "5317" + "4EAC").
 */
public class CityNameUtils {

    public static String convert(String city) {
        if (city == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : city.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ENGLISH, "%04X", (int) c));
            }
        }
        return sb.toString();
    }
}
