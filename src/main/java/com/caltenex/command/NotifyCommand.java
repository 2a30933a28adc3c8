/*
 * Builds notification frames for several opcodes, each with a payload of one to three bytes or
 * none. Some constants share a value: NOTIFY_ZERO, NOTIFY_OFF and NOTIFY_DEFAULT are all 0.
 */
package com.caltenex.command;

public class NotifyCommand {
    public static final byte NOTIFY_ZERO = (byte) 0;
    public static final byte NOTIFY_TWO = (byte) 2;
    public static final byte NOTIFY_OFF = (byte) 0;
    public static final byte NOTIFY_CALL = (byte) 3;
    public static final byte NOTIFY_MESSAGE = (byte) 4;
    public static final byte NOTIFY_MAIL = (byte) 7;
    public static final byte NOTIFY_DEFAULT = (byte) 0;
    public static final byte NOTIFY_MAX = (byte) 19;

    private NotifyCommand() {
    }

    public static byte[] queryNotify() {
        return (CommandCodec.encode(-85, new byte[]{NOTIFY_ZERO}));
    }

    public static byte[] queryNotifyList() {
        return (CommandCodec.encode(55, null));
    }

    public static byte[] queryNotifyStatus() {
        return (CommandCodec.encode(47, null));
    }

    /**
     * setNotifyState also uses opcode 104 but sends 0 or -1 in place of a byte from the caller.
     */
    public static byte[] buildNotify(byte notify) {
        byte[] bytes = new byte[]{notify};
        return (CommandCodec.encode(104, bytes));
    }

    public static byte[] buildNotifyType(byte type) {
        byte[] bytes = new byte[]{type};
        return (CommandCodec.encode(52, bytes));
    }

    public static byte[] buildNotifyId(byte id) {
        return (CommandCodec.encode(54, new byte[]{id}));
    }

    public static byte[] setNotifyPair(byte subId, byte type) {
        // Opcode -74 is also used by HistoryCommand.setHistoryType and
        // StatusCommand.buildStatusSetting, which lead with 1 and 0. This frame leads with
        // NOTIFY_TWO (2) before the sub id and type.
        return (CommandCodec.encode(-74, new byte[]{NOTIFY_TWO, subId, type}));
    }

    public static byte[] setNotifyEnabled(boolean enable) {
        // Enabled sends 0 and disabled sends -1 (0xFF).
        byte flag = enable ? NOTIFY_OFF : (byte) -1;
        return (CommandCodec.encode(109, new byte[]{flag}));
    }

    public static byte[] setNotifyLevel(int level) {
        // Zero and negative levels are sent as 0. Positive ones are cut to 8 bits, so 5 stays 5
        // and 300 becomes 44.
        byte levelValue = level > 0 ? (byte) level : NOTIFY_ZERO;
        return (CommandCodec.encode(31, new byte[]{levelValue}));
    }

    public static byte[] setNotifyState(final boolean enabled) {
        // Uses the same 0 / -1 mapping as setNotifyEnabled, but on opcode 104.
        byte enableValue = enabled ? NOTIFY_OFF : (byte) -1;
        return (CommandCodec.encode(104, new byte[]{enableValue}));
    }

    public static byte[] buildNotifyCode(byte code) {
        return (CommandCodec.encode(53, new byte[]{code}));
    }
}
