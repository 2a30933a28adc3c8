/*
 * Builds frames for opcode -68 whose first two bytes are sub constants. SUB_RESET and SUB_READ
 * share the value 0.
 */
package com.caltenex.command;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class TextCommand {
    public static final byte SUB_RESET = (byte) 0;
    public static final byte SUB_READ = (byte) 0;
    public static final byte SUB_WRITE = (byte) 1;
    public static final byte SUB_APPEND = (byte) 2;
    public static final byte SUB_FLUSH = (byte) 3;

    private TextCommand() {
    }

    public static byte[] queryText() {
        // Sends {0, 1}. queryTextStatus sends {0, 0} and resetText sends {0, 2}.
        byte[] bytes = new byte[]{SUB_READ, SUB_WRITE};
        return (CommandCodec.encode(-68, bytes));
    }

    public static byte[] queryTextStatus() {
        byte[] bytes = new byte[]{SUB_READ, SUB_READ};
        return (CommandCodec.encode(-68, bytes));
    }

    public static byte[] setText(String text) {
        // Null or empty text gives null, not an empty frame.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] contentBytes = text.getBytes(StandardCharsets.UTF_8);
        // Two header bytes {0, 3} come first, then the full UTF-8 text with no length cap. "hé"
        // gives {0, 3, 104, -61, -87}.
        byte[] bytes = new byte[(contentBytes.length + 2)];
        bytes[0] = SUB_RESET;
        bytes[1] = SUB_FLUSH;
        System.arraycopy(contentBytes, 0, bytes, 2, contentBytes.length);
        return (CommandCodec.encode(-68, bytes));
    }

    public static byte[] resetText() {
        byte[] bytes = new byte[]{SUB_RESET, SUB_APPEND};
        return (CommandCodec.encode(-68, bytes));
    }
}
