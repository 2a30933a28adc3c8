package com.caltenex.command;

import java.nio.charset.StandardCharsets;

public class ShortTextCommands {

    private static final int MAX_TEXT_BYTES = 24;

    private ShortTextCommands() {
    }

    /**
     * Send short text
     *
     * @param text text to send; it is cut to fewer than 24 bytes after UTF-8 coding.
     */
    public static byte[] encodeShortText(String text) {
        return CommandCodec.encode(0x45, truncateToBytes(text));
    }

    private static byte[] truncateToBytes(String text) {
        int remainingBytes = MAX_TEXT_BYTES;
        int index = 0;
        for (int offset = 0; offset < text.length(); offset++) {
            byte[] charBytes = text.substring(offset, offset + 1).getBytes(StandardCharsets.UTF_8);
            remainingBytes -= charBytes.length;
            if (remainingBytes <= 0) {
                break;
            }
            index = offset + 1;
        }
        return text.substring(0, index).getBytes(StandardCharsets.UTF_8);
    }
}
