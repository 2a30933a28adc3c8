/*
 * Builds world-clock frames for opcode -69. Each payload opens with two sub bytes, followed by a
 * clock id or packed clock data. setClock writes a clock info object as a 3-byte prefix, 16 bytes
 * of numeric fields and the encoded city name. setClockData puts {0, 4} in front of the caller's
 * bytes.
 */
package com.caltenex.command;

import android.text.TextUtils;

import com.caltenex.ble.conn.bean.CRPWorldClockInfo;
import com.caltenex.util.ByteUtils;

import java.nio.charset.StandardCharsets;

public class WorldClockCommand {
    public static final byte SUB_RESET = (byte) 0;
    public static final byte SUB_QUERY = (byte) 0;
    public static final byte SUB_ADD = (byte) 1;
    public static final byte SUB_UPDATE = (byte) 2;
    public static final byte SUB_DELETE = (byte) 3;
    public static final byte SUB_SYNC = (byte) 4;

    private WorldClockCommand() {
    }

    public static byte[] queryClocks() {
        // Sends {0, 0}.
        byte[] bytes = new byte[]{SUB_QUERY, SUB_QUERY};
        return (CommandCodec.encode(-69, bytes));
    }

    public static byte[] queryClock(byte id) {
        byte[] bytes = new byte[]{SUB_QUERY, SUB_DELETE, id};
        return (CommandCodec.encode(-69, bytes));
    }

    public static byte[] setClock(CRPWorldClockInfo worldClockInfo) {
        if (worldClockInfo != null) {
            String cityName = worldClockInfo.getCity();
            if (!TextUtils.isEmpty(cityName)) {
                // The city name is encoded with 40 passed as the length limit.
                byte[] cityNameBytes = ByteUtils.encodeString(cityName, 40, StandardCharsets.UTF_8);
                // After the three prefix bytes (two sub bytes and the id), 16 bytes are reserved
                // for the time zone, both coordinates and the jet-lag field. The city name follows
                // them.
                byte[] bytes = new byte[16 + 3 + cityNameBytes.length];
                bytes[0] = SUB_RESET;
                bytes[1] = SUB_UPDATE;
                bytes[2] = (byte) worldClockInfo.getId();
                byte[] timeZone = ByteUtils.longToShortBytes(worldClockInfo.getTimeZone());
                System.arraycopy(timeZone, 0, bytes, 3, timeZone.length);
                // Fields go in at a running offset, so each one starts right after the previous
                // one, whatever length ByteUtils returns.
                int destPos = timeZone.length + 3;
                // Coordinates are scaled by one million and truncated, so 121.5 becomes 121500000.
                // Longitude is written before latitude, the reverse of GpsCommand.buildLocation.
                long longitude = (long) (worldClockInfo.getLongitude() * 1000000.0d);
                byte[] longitudeBytes = ByteUtils.longToIntBytes(longitude);
                System.arraycopy(longitudeBytes, 0, bytes, destPos, longitudeBytes.length);
                destPos = destPos + longitudeBytes.length;
                long latitude = (long) (worldClockInfo.getLatitude() * 1000000.0d);
                byte[] latitudeBytes = ByteUtils.longToIntBytes(latitude);
                System.arraycopy(latitudeBytes, 0, bytes, destPos, latitudeBytes.length);
                destPos = destPos + latitudeBytes.length;
                byte[] jetLagBytes = ByteUtils.longToShortBytes(worldClockInfo.getJetLag());
                System.arraycopy(jetLagBytes, 0, bytes, destPos, jetLagBytes.length);
                // The city name starts right after the jet-lag bytes. If the four fields take
                // fewer than 16 bytes, zero bytes are left at the end.
                System.arraycopy(cityNameBytes, 0, bytes, destPos + jetLagBytes.length, cityNameBytes.length);
                return (CommandCodec.encode(-69, bytes));
            }
        }
        // A null info or an empty city name gives null.
        return null;
    }

    public static byte[] deleteClock(byte id) {
        // The second byte is 1 here and 3 in queryClock, whatever the constant names suggest.
        byte[] bytes = new byte[]{SUB_RESET, SUB_ADD, id};
        return (CommandCodec.encode(-69, bytes));
    }

    public static byte[] setClockData(byte[] data) {
        // Null or empty data gives null. Otherwise the bytes follow the header {0, 4}.
        if (!ByteUtils.isNullOrEmpty(data)) {
            byte[] bytes = new byte[(data.length + 2)];
            bytes[0] = SUB_RESET;
            bytes[1] = SUB_SYNC;
            System.arraycopy(data, 0, bytes, 2, data.length);
            return (CommandCodec.encode(-69, bytes));
        }
        return null;
    }
}
