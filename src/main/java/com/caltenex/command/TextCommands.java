/*
 * Builds text-related packets. The queries go under code 0x51 ([0x00], empty, [0x02]) and under
 * code 0xBA ([0x04], [0x00], empty). setText sends UTF-8 text under 0xBA.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

import java.nio.charset.StandardCharsets;

public class TextCommands {

    public static final byte TEXT_TYPE_A = 0x00;
    public static final byte TEXT_TYPE_B = 0x04;
    public static final byte TEXT_TYPE_C = 0x03;
    public static final byte TEXT_TYPE_D = 0x00;
    public static final byte TEXT_TYPE_E = 0x01;

    private TextCommands() {
    }

    public static byte[] queryTextSetting() {
        return CommandCodec.encode(0x51, new byte[]{TEXT_TYPE_D});
    }

    public static byte[] queryTextList() {
        return CommandCodec.encode(0x51, new byte[]{});
    }

    public static byte[] queryTextAlt() {
        return CommandCodec.encode((byte) 0xBA, new byte[]{TEXT_TYPE_B});
    }

    public static byte[] setText(String text) {
        // ByteUtils.toTruncatedBytes is called with a limit of 20 and UTF-8. When its result is
        // empty, null is returned instead of a packet.
        byte[] textBytes = ByteUtils.toTruncatedBytes(text, 20, StandardCharsets.UTF_8);
        if (ByteUtils.isEmpty(textBytes)) {
            return null;
        }

        int index = 0;
        // Two prefix bytes, 0x03 then 0x01, go ahead of the text, so the array is two bytes longer
        // than the encoded text.
        byte[] textData = new byte[textBytes.length + 2];
        textData[index++] = TEXT_TYPE_C;
        textData[index++] = TEXT_TYPE_E;

        System.arraycopy(textBytes, 0, textData, index, textBytes.length);
        return CommandCodec.encode((byte) 0xBA, textData);
    }

    public static byte[] queryTextAltTwo() {
        return CommandCodec.encode((byte) 0xBA, new byte[]{TEXT_TYPE_D});
    }

    public static byte[] queryTextAltThree() {
        return CommandCodec.encode((byte) 0xBA, new byte[]{
        });
    }

    public static byte[] queryTextStatus() {
        return CommandCodec.encode(0x51, new byte[]{(byte) 0x02});
    }
}
