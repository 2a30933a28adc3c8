package com.cylalia.lib_core.tool;

public abstract class ByteUtils {

    /**
     * Starts at 0xFF and shifts right, so 0xB8 is the polynomial in bit-reversed form. No final
     * XOR is applied. The result stays in 0..255, and an empty array returns 0xFF.
     */
    public static int crc8(byte[] bytes) {
        int crc = 0xFF;
        for (byte b : bytes) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x1) != 0) {
                    crc = (crc >> 1) ^ 0xB8;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }

    /**
     * 把short类型的数据存入字节数组（1～2）,低字节在前
     *
     * @param b
     * @param s   short数据
     * @param Pos 位置
     * @return 位置+2 (偏移量+2)
     */
    public static int putShortLe(byte b[], int Pos, int s) {
        b[Pos] = (byte) (0xff & s);
        b[Pos + 1] = (byte) (0xff & (s >> 8));
        return Pos + 2;
    }

    /**
     * 把int类型的数据存入字节数组（1～4）,低字节在前
     *
     * @param b
     * @param i   int数据
     * @param Pos 位置
     * @return 位置+4 (偏移量+4)
     */
    public static int putIntLe(byte b[], int Pos, int i) {
        b[Pos] = (byte) (0xff & i);
        b[Pos + 1] = (byte) (0xff & (i >> 8));
        b[Pos + 2] = (byte) (0xff & (i >> 16));
        b[Pos + 3] = (byte) (0xff & (i >> 24));
        return Pos + 4;
    }

    /**
     * Only uppercase digits are found, so callers uppercase first.
     */
    private static byte hexValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Used to build output as lowercase Hex
     */
    private static final char[] HEX_LOWER =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                    'e', 'f'};

    /**
     * Used to build output as uppercase Hex
     */
    private static final char[] HEX_UPPER =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                    'E', 'F'};

    /**
     * Converts an array of bytes into an array of characters representing the
     * hexadecimal values of each byte in order. The returned array will be double
     * the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data
     *          a byte[] to convert to Hex characters
     * @param toDigits
     *          the alphabet to use for the hex digits
     * @return A char[] containing hexadecimal characters
     *
     */
    protected static char[] encodeHex(final byte[] data, final char[] toDigits) {
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking keeps the sign-extended byte within 0..15 after the shift, so 0xA5 gives
            // 'a', '5'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Converts an array of bytes into a String representing the hexadecimal values of each byte in
     * order. The returned String will be double the length of the passed array, as it takes two
     * characters to represent any given byte.
     *
     * @param data  a byte[] to convert to Hex characters
     * @return A String containing lowercase hexadecimal characters
     */
    public static String toHexUpperOrLower(final byte[] data) {
        // Always lowercase.
        return toHex(data, true);
    }

    /**
     * Converts an array of bytes into a String representing the hexadecimal values of each byte in
     * order. The returned String will be double the length of the passed array, as it takes two
     * characters to represent any given byte.
     *
     * @param data  a byte[] to convert to Hex characters
     * @param toLowerCase {@code true} converts to lowercase, {@code false} to uppercase
     * @return A String containing hexadecimal characters
     */
    public static String toHex(final byte[] data, final boolean toLowerCase) {
        return toHexString(data, toLowerCase ? HEX_LOWER : HEX_UPPER);
    }

    /**
     * Converts an array of byte into a String representing the hexadecimal values of each byte
     * in order. The returned String will be double the length of the passed array, as it takes two
     * characters to represent any given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @param toDigits the alphabet to use for the hex digits
     * @return A String containing hexadecimal characters
     */
    protected static String toHexString(final byte[] data, final char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }

    /**
     * Lowercase input is accepted. An odd length drops the last character, so "ABC" gives one
     * byte. Null or "" returns null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex != null && !hex.equals("")) {
            hex = hex.toUpperCase();
            int length = hex.length() / 2;
            char[] hexChar = hex.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (hexValue(hexChar[pos]) << 4 | hexValue(hexChar[pos + 1]));
            }
            return d;
        } else {
            return null;
        }
    }

    /**
     * 0x0102 gives {0x02, 0x01}. Bits above 16 are dropped.
     */
    public static byte[] shortToBytesLe(int sh) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (sh & 0xFF);
        bytes[1] = (byte) ((sh >> 8) & 0xFF);
        return bytes;
    }
}
