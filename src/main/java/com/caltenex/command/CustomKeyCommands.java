/*
 * Builds custom-key packets under code 0xB9: one-byte reset, query and sync payloads, and a
 * six-byte setting whose last two bytes carry the goal value.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPCustomKeyInfo;
import com.caltenex.ble.conn.type.CRPCustomKeyType;
import com.caltenex.util.ByteUtils;

public class CustomKeyCommands {

    public static final byte CUSTOM_KEY_TYPE = 0x0C;
    public static final byte CUSTOM_KEY_QUERY = 0x1B;
    public static final byte CUSTOM_KEY_RESET = 0x1C;
    public static final byte CUSTOM_KEY_SYNC = 0x1D;

    private CustomKeyCommands() {
    }

    /**
     * Reset custom key setting
     */
    public static byte[] resetCustomKey() {
        // The literal 0x1C has the same value as CUSTOM_KEY_RESET.
        return CommandCodec.encode((byte) 0xB9, new byte[]{
                0x1C});
    }

    /**
     * Query custom key setting
     */
    public static byte[] queryCustomKey() {
        return CommandCodec.encode((byte) 0xB9, new byte[]{
                CUSTOM_KEY_QUERY});
    }

    /**
     * Sync custom key setting
     */
    public static byte[] syncCustomKey() {
        return CommandCodec.encode((byte) 0xB9, new byte[]{
                CUSTOM_KEY_SYNC});
    }

    /**
     * Set custom key setting
     */
    public static byte[] setCustomKey(CRPCustomKeyInfo customKeyInfo) {
        // The layout is [0x0C, key type, state, goal type, two goal bytes]. A null info throws
        // NullPointerException at the first getter.
        byte[] commandData = new byte[6];
        commandData[0] = CUSTOM_KEY_TYPE;
        commandData[1] = customKeyInfo.getKeyType().getValue();
        commandData[2] = customKeyInfo.getState();
        int goalValue = customKeyInfo.getGoalValue();
        if (customKeyInfo.getKeyType() == CRPCustomKeyType.KEY_STOPWATCH) {
            // For the stopwatch, the goal is taken as seconds and split into minutes and seconds,
            // with hours dropped: 3725 s gives minute 2 and second 5.
            int second = goalValue % 60;
            int minute = goalValue / 60 % 60;
            commandData[3] = customKeyInfo.getGoalType();
            commandData[4] = (byte) minute;
            commandData[5] = (byte) second;
        } else {

            commandData[3] = customKeyInfo.getGoalType();
            // Other key types send the goal through ByteUtils.shortToBytes into slots 4 and 5.
            byte[] goalBytes = ByteUtils.shortToBytes(goalValue);
            System.arraycopy(goalBytes, 0, commandData, 4, goalBytes.length);
        }
        return CommandCodec.encode((byte) 0xB9, commandData);
    }
}
