/*
 * Builds a query for opcode 38 with a null payload and a frame for opcode 22 that carries
 * ByteUtils.intToBytes of a value. Also decodes two- or four-byte arrays back into ints.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

public class ValueParserCommand {
    private ValueParserCommand() {
    }

    public static byte[] queryStatus() {
        return (CommandCodec.encode(38, null));
    }

    public static byte[] setValue(int value) {
        return (CommandCodec.encode(22, ByteUtils.intToBytes(value)));
    }

    // Two bytes are little-endian; four bytes are read little-endian when a high byte is zero, else big-endian
    public static int parseValue(byte[] bytes) {
        if (ByteUtils.isNullOrEmpty(bytes)) {
            return 0;
        }
        // Null, empty and one-byte input all give 0.
        if (bytes.length < 2) {
            return 0;
        }
        if (bytes.length == 2) {
            return (bytes[0] & 255 | (bytes[1] << 8 & 65280));
        }
        if (bytes.length == 4 && (bytes[2] == 0 || bytes[3] == 0)) {
            // {1, 2, 3, 0} gives 0x030201 = 197121.
            return (bytes[0] & 255 | (bytes[1] << 8 & 65280) | (bytes[2] << 24) >>> 8);
        }
        // Byte 0 is not used on this path. {9, 3, 1, 2} gives 0x030102 = 196866.
        return ((bytes[1] << 24) >>> 8 | (bytes[3] & 255 | (bytes[2] << 8 & 65280)));
    }
}
