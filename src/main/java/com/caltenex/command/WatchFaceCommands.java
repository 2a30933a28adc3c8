/*
 * Builds the watch-face query (code 0x39, no payload) and a 37-byte layout setter under code 0x38.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.caltenex.ble.util.BleLog;
import com.caltenex.util.ByteUtils;
import com.caltenex.util.ColorUtils;

public class WatchFaceCommands {

    private static final int WATCH_FACE_SIZE = 37;

    private WatchFaceCommands() {
    }

    public static byte[] queryWatchFace() {
        return CommandCodec.encode(0x39, null);
    }

    public static byte[] setWatchFaceLayout(CRPWatchFaceLayoutInfo watchFaceLayoutInfo) {
        // With a two-byte color, the layout is three position and content bytes, the color, then
        // 32 bytes from the background MD5 string: 3 + 2 + 32 = 37.
        byte[] dialBytes = new byte[WATCH_FACE_SIZE];
        int index = 0;
        dialBytes[index++] = (byte) watchFaceLayoutInfo.getTimePosition();
        dialBytes[index++] = (byte) watchFaceLayoutInfo.getTimeTopContent();
        dialBytes[index++] = (byte) watchFaceLayoutInfo.getTimeBottomContent();

        int colorInt = ColorUtils.toColorInt(watchFaceLayoutInfo.getTextColor());
        BleLog.i("colorInt: " + colorInt);
        byte[] colorData = ByteUtils.wordToBytes(colorInt);
        System.arraycopy(colorData, 0, dialBytes, index, colorData.length);

        index += colorData.length;

        String md5 = watchFaceLayoutInfo.getBackgroundPictureMd5();
        byte[] md5Bytes = new byte[32];
        int md5StringLength = md5.length();
        // Each character is converted by ByteUtils.charToByte. A string longer than 32 chars
        // throws ArrayIndexOutOfBoundsException, a shorter one leaves the tail of the field zero,
        // and a null string throws NullPointerException.
        for (int i = 0; i < md5StringLength; i++) {
            byte md5Byte = ByteUtils.charToByte(md5.charAt(i));
            md5Bytes[i] = md5Byte;
        }

        System.arraycopy(md5Bytes, 0, dialBytes, index, md5StringLength);
        return CommandCodec.encode(0x38, dialBytes);
    }
}
