/*
 * Packs up to three text messages into a fixed 109-byte payload for opcode -75. Also builds
 * empty-payload frames for opcode -69.
 */
package com.caltenex.command;

import android.text.TextUtils;

import com.caltenex.ble.conn.bean.CRPSosInfo;
import com.caltenex.util.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class SosCommand {
    public static final byte SOS_ENABLE_TYPE = (byte) 8;
    private static final byte SOS_DISABLE = (byte) 0;
    private static final byte SOS_ENABLE = (byte) 1;
    private static final int MAX_CONTACTS = 3;
    private static final int MAX_MESSAGE_LENGTH = 35;

    private SosCommand() {
    }

    public static byte[] clearSos() {
        return (CommandCodec.encode(-69, new byte[0]));
    }

    public static byte[] setSosInfo(CRPSosInfo sosInfo) {
        if (sosInfo == null || sosInfo.getMsgList() == null || sosInfo.getMsgList().isEmpty()) {
            // A null info, or a null or empty message list, gives null.
            return null;
        }
        // The layout is an enable byte at 0, then three 36-byte slots, each holding a length byte
        // and the message bytes: 1 + 3 × 36 = 109.
        byte[] data = new byte[109];
        data[0] = SOS_ENABLE;
        List<String> msgList = sosInfo.getMsgList();
        // Messages after the third are ignored.
        for (int i = 0; i < msgList.size() && MAX_CONTACTS > i; i++) {
            String message = msgList.get(i);
            // A null or empty message leaves its slot all zeros, so its length byte reads 0.
            if (!TextUtils.isEmpty(message)) {
                byte[] messageBytes = ByteUtils.encodeString(message, MAX_MESSAGE_LENGTH, StandardCharsets.UTF_8);
                // Slot i starts at 36 × i + 1. The second message's length goes at index 37 and
                // its bytes start at 38.
                int offset = i * 36;
                data[offset + 1] = (byte) messageBytes.length;
                System.arraycopy(messageBytes, 0, data, offset + 2, messageBytes.length);
            }
        }
        return (CommandCodec.encode(-75, data));
    }

    public static byte[] setSosEnabled(boolean enable) {
        return (CommandCodec.encode(-69, new byte[0]));
    }
}
