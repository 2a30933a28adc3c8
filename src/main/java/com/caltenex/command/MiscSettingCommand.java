/*
 * Builds frames for several opcodes, using the ENABLE_ON and ENABLE_OFF bytes as payloads. Each
 * method returns a new frame and keeps no state.
 */
package com.caltenex.command;

public class MiscSettingCommand {
    public static final byte ENABLE_OFF = (byte) 0;
    public static final byte ENABLE_ON = (byte) 1;
    public static final byte MAX_LEVEL = (byte) 19;
    public static final byte LEVEL_STEP = (byte) 1;

    private MiscSettingCommand() {
    }

    public static byte[] enableFeature() {
        return (CommandCodec.encode(-85, new byte[]{ENABLE_ON}));
    }

    public static byte[] setFeatureEnabled(boolean enable) {
        return (CommandCodec.encode(126, new byte[]{}));
    }

    public static byte[] setLevel(int level) {
        // Any int is accepted and cut to 8 bits, so 260 becomes 4.
        return (CommandCodec.encode(61, new byte[]{(byte) level}));
    }

    public static byte[] queryFeature() {
        return (CommandCodec.encode(-114, new byte[]{ENABLE_ON}));
    }

    public static byte[] disableFeature() {
        // Sends three 0xFF bytes to opcode 105; resetFeature sends three zeros to the same opcode.
        return (CommandCodec.encode(105, new byte[]{(byte) -1, (byte) -1, (byte) -1}));
    }

    public static byte[] resetFeature() {
        return (CommandCodec.encode(105, new byte[]{ENABLE_OFF, ENABLE_OFF, ENABLE_OFF}));
    }
}
