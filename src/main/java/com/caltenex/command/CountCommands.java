/*
 * Builds the count query (code 0x2A, no payload) and the count setter (code 0x1A, one byte), and
 * reads a count from the first byte of a reply.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

public class CountCommands {

    private CountCommands() {
    }

    /**
     * Query count
     */
    public static byte[] queryCount() {
        return CommandCodec.encode(0x2A, null);
    }

    /**
     * Set count
     */
    public static byte[] setCount(int countType) {
        return CommandCodec.encode(0x1A, new byte[]{(byte) countType});
    }

    public static int parseCount(byte[] data) {
        if (ByteUtils.isEmpty(data)) {
            return -1;
        }

        // The byte is signed, so 0xFF reads as -1, the same as the result for empty input.
        return data[0];
    }

}
