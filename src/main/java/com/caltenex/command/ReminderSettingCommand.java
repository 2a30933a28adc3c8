/*
 * Builds frames that all go to opcode -71, the opcode BreathingCommand and ReminderCommand also
 * use, so only the payload differs between them. Payloads are either empty or three bytes.
 */
package com.caltenex.command;

public class ReminderSettingCommand {
    private static final byte TYPE_SETTING = (byte) 1;
    public static final byte SETTING_MAX = (byte) 17;
    public static final byte SUB_OFF = (byte) 0;
    public static final byte SUB_ON = (byte) 1;
    public static final byte SUB_QUERY = (byte) 2;
    public static final byte SUB_ADD = (byte) 3;
    public static final byte SUB_DELETE = (byte) 4;

    private ReminderSettingCommand() {
    }

    public static byte[] queryReminderSetting() {
        return (CommandCodec.encode(-71, new byte[0]));
    }

    public static byte[] queryReminderStatus() {
        // Three bytes: SETTING_MAX (17), SUB_ON (1) and a zero.
        byte[] bytes = {SETTING_MAX, SUB_ON, 0};
        return (CommandCodec.encode(-71, bytes));
    }

    public static byte[] buildReminderSetting(byte setting) {
        // The caller's setting byte follows SETTING_MAX and SUB_ADD, so setting 5 gives {17, 3,
        // 5}.
        byte[] bytes = new byte[]{SETTING_MAX, SUB_ADD, setting};
        return (CommandCodec.encode(-71, bytes));
    }

    public static byte[] queryReminderEnabled(boolean enable) {
        return (CommandCodec.encode(-71, new byte[0]));
    }

    public static byte[] setReminderSetting(boolean enable) {
        // Enable maps to 0 and disable to -1, after TYPE_SETTING (1) and SUB_OFF (0).
        byte dayValue = enable ? (byte) 0 : (byte) -1;
        byte[] bytes = new byte[]{TYPE_SETTING, SUB_OFF, dayValue};
        return (CommandCodec.encode(-71, bytes));
    }

    /**
     * Uses the same opcode and empty payload as queryReminderSetting.
     */
    public static byte[] resetReminderSetting() {
        return (CommandCodec.encode(-71, new byte[0]));
    }

}
