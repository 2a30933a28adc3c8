/*
 * Builds a frame for opcode 82 and passes null as the payload.
 */
package com.caltenex.command;

public class DeviceQueryCommand {
    private DeviceQueryCommand() {
    }

    public static byte[] queryDevice() {
        return (CommandCodec.encode(82, null));
    }
}
