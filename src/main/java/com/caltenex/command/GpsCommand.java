/*
 * Builds frames for opcode -77 in which the first payload byte picks a subcommand from the SUB_
 * constants. The status query sends only that byte. The location and detail builders append
 * numeric fields at fixed offsets.
 */
package com.caltenex.command;

import com.caltenex.ble.util.BleLog;
import com.caltenex.util.ByteUtils;

public class GpsCommand {
    public static final byte SUB_STATUS = (byte) 0;
    public static final byte SUB_START = (byte) 1;
    public static final byte SUB_STOP = (byte) 2;
    public static final byte SUB_LOCATION = (byte) 3;
    public static final byte SUB_DETAIL = (byte) 4;
    public static final byte SUB_CLEAR = (byte) 8;

    private GpsCommand() {
    }

    public static byte[] queryGps() {
        byte[] bytes = new byte[]{SUB_STATUS};
        return (CommandCodec.encode(-77, bytes));
    }

    public static byte[] buildLocation(double latitude, double longitude) {
        byte[] bytes = new byte[9];
        bytes[0] = SUB_DETAIL;
        // Degrees are scaled by one million and truncated toward zero, so 31.2345678 becomes
        // 31234567.
        long latitudeValue = (long) (latitude * 1000000.0d);
        byte[] latitudeBytes = ByteUtils.longToIntBytes(latitudeValue);
        System.arraycopy(latitudeBytes, 0, bytes, 1, latitudeBytes.length);
        long longitudeValue = (long) (1000000.0d * longitude);
        byte[] longitudeBytes = ByteUtils.longToIntBytes(longitudeValue);
        // Longitude starts at index 5, right after latitude. Offsets 1 and 5 in a 9-byte array
        // leave four bytes for each coordinate.
        System.arraycopy(longitudeBytes, 0, bytes, 5, longitudeBytes.length);
        return (CommandCodec.encode(-77, bytes));
    }

    public static byte[] buildGpsDetail(int time, int offset) {
        BleLog.d("formatGetGpsDetailCmd index: " + offset);
        byte[] bytes = new byte[7];
        // The marker is SUB_START, not the SUB_DETAIL byte that buildLocation uses.
        bytes[0] = SUB_START;
        byte[] timeBytes = ByteUtils.longToShortBytes(time);
        // Time bytes go in from index 1 and offset bytes from index 5, so the time field may take
        // up to four bytes. Unused positions stay zero.
        System.arraycopy(timeBytes, 0, bytes, 1, timeBytes.length);
        byte[] indexBytes = ByteUtils.intToShortBytes(offset);
        System.arraycopy(indexBytes, 0, bytes, 5, indexBytes.length);
        return (CommandCodec.encode(-77, bytes));
    }
}
