/*
 * Builds sedentary-reminder packets. All but clearSedentary use code 0xB2 with a leading sub-code
 * byte: 0x00 query, 0x06 goal query, 0x02 enable, 0x04 start time, 0x07 end time and 0x09 remind.
 * clearSedentary sends code 0x57 with no payload. The three time setters share one layout:
 * sub-code, a one-byte selector, then two time bytes.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

public class SedentaryCommands {

    public static final byte SEDENTARY_ENABLE = 0x01;
    public static final byte SEDENTARY_REMIND = 0x03;
    public static final byte SEDENTARY_DELAY = 0x05;
    public static final byte SEDENTARY_INTERVAL = 0x06;
    public static final byte SEDENTARY_WINDOW = 0x08;
    public static final byte SEDENTARY_MODE = 0x0A;

    private static final byte SEDENTARY_QUERY = 0x00; // query sedentary
    private static final byte SEDENTARY_SETTING = 0x02; // set sedentary
    private static final byte SEDENTARY_EXTRA = 0x04;
    private static final byte SEDENTARY_RESERVED = 0x07;
    private static final byte SEDENTARY_STATUS = 0x09;

    private SedentaryCommands() {
    }

    /**
     * Clear sedentary setting
     */
    public static byte[] clearSedentary() {
        return CommandCodec.encode(0x57, null);
    }

    /**
     * query sedentary
     */
    public static byte[] querySedentary() {
        return CommandCodec.encode((byte) 0xB2, new byte[]{
                SEDENTARY_QUERY
        });
    }

    /**
     * Query goal sedentary
     */
    public static byte[] queryGoalSedentary() {
        return CommandCodec.encode((byte) 0xB2, new byte[]{
                SEDENTARY_INTERVAL
        });
    }

    /**
     * Set sedentary enabled
     */
    public static byte[] setSedentaryEnabled(int enabled) {
        // enabled is sent as its low eight bits, so any value passes through, not just 0 or 1.
        return CommandCodec.encode((byte) 0xB2, new byte[]{
                SEDENTARY_SETTING,
                (byte) enabled
        });
    }

    /**
     * Set sedentary start time
     */
    public static byte[] setSedentaryStart(int number, int time) {
        // Only the first two bytes returned by ByteUtils.wordToBytes are used, in the order that
        // method produces them.
        byte[] timeBytes = ByteUtils.wordToBytes(time);
        return CommandCodec.encode((byte) 0xB2, new byte[]{
                SEDENTARY_EXTRA,
                (byte) number,
                timeBytes[0],
                timeBytes[1]
        });
    }

    /**
     * Set sedentary end time
     */
    public static byte[] setSedentaryEnd(int number, int time) {
        // Same layout as setSedentaryStart under sub-code 0x07. number keeps only its low eight
        // bits.
        byte[] timeBytes = ByteUtils.wordToBytes(time);
        return CommandCodec.encode((byte) 0xB2, new byte[]{
                SEDENTARY_RESERVED,
                (byte) number,
                timeBytes[0],
                timeBytes[1]
        });
    }

    /**
     * Set sedentary remind
     */
    public static byte[] setSedentaryRemind(int interval, int time) {
        byte[] timeBytes = ByteUtils.wordToBytes(time);
        // Here the selector byte is interval rather than number, placed after sub-code 0x09.
        return CommandCodec.encode((byte) 0xB2, new byte[]{
                SEDENTARY_STATUS,
                (byte) interval,
                timeBytes[0],
                timeBytes[1]
        });
    }

}
