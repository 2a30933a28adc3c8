/*
 * Sends one byte from the caller as the payload of opcode 84.
 */
package com.caltenex.command;

public class CodeCommand {
    private CodeCommand() {
    }

    public static byte[] buildCode(byte code) {
        return (CommandCodec.encode(84, new byte[]{code}));
    }
}
