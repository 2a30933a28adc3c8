// Stand-in for the watch SDK's com.caltenex.util.ByteUtils (not served); multi-byte values are written high byte first
package com.caltenex.util;

import java.nio.charset.Charset;

public class ByteUtils {

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isNullOrEmpty(byte[] bytes) {
        return isEmpty(bytes);
    }

    /** Two bytes. */
    public static byte[] shortToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] toShortBytes(int value) {
        return shortToBytes(value);
    }

    public static byte[] intToShortBytes(int value) {
        return shortToBytes(value);
    }

    public static byte[] wordToBytes(int value) {
        return shortToBytes(value);
    }

    /** Four bytes. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The low four bytes of the value. */
    public static byte[] uint32ToBytes(long value) {
        return intToBytes((int) value);
    }

    public static byte[] longToIntBytes(long value) {
        return intToBytes((int) value);
    }

    public static byte[] longToShortBytes(long value) {
        return intToBytes((int) value);
    }

    public static byte[] timestampToBytes(long seconds) {
        return intToBytes((int) seconds);
    }

    public static byte charToByte(char c) {
        return (byte) c;
    }

    /** The text's bytes, cut at a character boundary to at most maxLength bytes. */
    public static byte[] encodeString(String text, int maxLength, Charset charset) {
        String cut = text;
        while (cut.getBytes(charset).length > maxLength) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut.getBytes(charset);
    }

    public static byte[] toTruncatedBytes(String text, int maxLength, Charset charset) {
        return text == null ? null : encodeString(text, maxLength, charset);
    }
}
