/*
 * Prepares text notices for opcode 68. The text is first shortened so its UTF-8 form stays near a
 * byte budget, then a type byte is put in front of it.
 */
package com.caltenex.command;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class NoticeTextCommand {

    public static final byte NOTICE_TYPE_CLEAR = (byte) 0;
    public static final byte NOTICE_TYPE_SHOW = (byte) 1;
    /**
     * A UTF-8 byte budget used by truncateText, not a character count.
     */
    private static final int MAX_TEXT_WIDTH = 120;

    private NoticeTextCommand() {
    }

    // Cuts the text with an ellipsis once its UTF-8 size reaches the limit
    public static String truncateText(String text) {
        int maxCount = MAX_TEXT_WIDTH;
        int index = 0;

        while (index < text.length()) {
            int length = text.substring(index, index + 1).getBytes(StandardCharsets.UTF_8).length;
            maxCount -= length;
            // The character that brings the running total to 120 or more is dropped along with the
            // rest. 120 ASCII characters become 119 plus the ellipsis, while 119 stay unchanged.
            if (maxCount <= 0) {
                // The ellipsis is three bytes in UTF-8, so the result can reach 122 bytes.
                text = (String) TextUtils.concat(text.substring(0, index), String.valueOf('…'));
                break;
            }
            index++;
        }
        return text;
    }

    public static byte[] clearNotice() {
        byte[] bytes = new byte[]{(byte) -1};
        return (CommandCodec.encode(68, bytes));
    }

    public static byte[] buildNotice(byte type, String text) {
        // A null text throws NullPointerException inside truncateText.
        byte[] textBytes = truncateText(text).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[(textBytes.length + 1)];
        data[0] = type;
        System.arraycopy(textBytes, 0, data, 1, textBytes.length);
        return (CommandCodec.encode(68, data));
    }
}
