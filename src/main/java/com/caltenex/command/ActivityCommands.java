/*
 * Builds the activity query, which is command code 0xB9 with an empty payload passed to
 * CommandCodec.encode.
 */
package com.caltenex.command;

public class ActivityCommands {

    public static final byte ACTIVITY_TYPE = 0x14;
    public static final byte ACTIVITY_STATE = 0x00;

    private ActivityCommands() {
    }

    /**
     * Query activity
     */
    public static byte[] queryActivity() {
        return CommandCodec.encode((byte) 0xB9, new byte[]{

        });
    }

}
