/*
 * Builds two display setters under code 0x67 with sub-codes 0x0C and 0x0D. The flag keeps only its
 * low eight bits.
 */
package com.caltenex.command;

public class DisplayCommands {

    private DisplayCommands() {
    }

    /**
     * Set display
     */
    public static byte[] setDisplayOne(int flag) {
        return CommandCodec.encode(0x67, new byte[]{
                (byte) 0x0C,
                (byte) flag
        });
    }

    /**
     * Set display
     */
    public static byte[] setDisplayTwo(int flag) {
        return CommandCodec.encode(0x67, new byte[]{
                (byte) 0x0D,
                (byte) flag
        });
    }
}
