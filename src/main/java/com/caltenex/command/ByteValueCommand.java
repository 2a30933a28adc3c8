/*
 * Wraps one int, cut to its low 8 bits, as the payload of opcode 58; 300 becomes 44.
 */
package com.caltenex.command;

public class ByteValueCommand {
    private ByteValueCommand() {
    }

    public static byte[] buildByteValue(int value) {
        byte[] bytes = new byte[]{(byte) value};
        return (CommandCodec.encode(58, bytes));
    }
}
