package com.caltenex.command;

/**
 * Wraps a command and its data into one frame: the command byte, the data length (two bytes, high
 * byte first) and the data. Null data is sent as empty.
 */
public class CommandCodec {

    public static final int HEADER_LENGTH = 3;

    private CommandCodec() {
    }

    public static byte[] encode(int command, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] frame = new byte[HEADER_LENGTH + length];
        frame[0] = (byte) command;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        if (length > 0) {
            System.arraycopy(data, 0, frame, HEADER_LENGTH, length);
        }
        return frame;
    }
}
