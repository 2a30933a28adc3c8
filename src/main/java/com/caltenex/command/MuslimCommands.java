/*
 * Builds packets for the Muslim feature group, all under code 0xBB. Every setter payload starts
 * with MUSLIM_MODULE and a subtype byte (tasbih, location, offsets, prayer times, notifications,
 * calculation or data), followed by its own fields. The six query methods send an empty payload.
 * Setters that take a list return null when it is null or empty, and those that take an info
 * object throw NullPointerException on null.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPMuslimLocationInfo;
import com.caltenex.ble.conn.bean.CRPMuslimPrayerCalculationInfo;
import com.caltenex.ble.conn.bean.CRPMuslimTasbihSettingInfo;
import com.caltenex.ble.conn.type.CRPMuslimPrayerNotifcationType;
import com.caltenex.util.ByteUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MuslimCommands {

    public static final byte MUSLIM_MODULE = 0x01;

    public static final byte TASBIH_SUBTYPE = 0x00;
    public static final byte LOCATION_SUBTYPE = 0x01;
    public static final byte OFFSETS_SUBTYPE = 0x02;
    public static final byte PRAYER_TIMES_SUBTYPE = 0x03;
    public static final byte NOTIFICATION_SUBTYPE = 0x04;
    public static final byte CALCULATION_SUBTYPE = 0x05;
    public static final byte DATA_SUBTYPE = 0x06;

    public static final byte TASBIH_DISABLED = 0x00;
    public static final byte TASBIH_ENABLED = 0x01;

    public static final byte CALC_TYPE_0 = 0x00;
    public static final byte CALC_TYPE_1 = 0x01;
    public static final byte CALC_TYPE_2 = 0x02;

    public static final byte ASR_TYPE_0 = 0x00;
    public static final byte ASR_TYPE_1 = 0x01;
    public static final byte ASR_TYPE_2 = 0x02;

    public static final byte REPEAT_MODE_0 = 0x00;
    public static final byte REPEAT_MODE_1 = 0x01;
    public static final byte REPEAT_MODE_2 = 0x02;

    public static final byte NOTIFY_OFF = 0x00;
    public static final byte NOTIFY_ON = 0x01;

    public static final byte DATA_FLAG_0 = 0x00;
    public static final byte DATA_FLAG_1 = 0x01;

    private MuslimCommands() {
    }

    public static byte[] queryMuslimA() {
        return CommandCodec.encode((byte) 0xBB, new byte[]{
        });
    }

    public static byte[] queryMuslimB() {
        return CommandCodec.encode((byte) 0xBB, new byte[]{
        });
    }

    public static byte[] queryMuslimC() {
        return CommandCodec.encode((byte) 0xBB, new byte[]{
        });
    }

    public static byte[] queryMuslimD() {
        return CommandCodec.encode((byte) 0xBB, new byte[]{
        });
    }

    public static byte[] queryMuslimE() {
        return CommandCodec.encode((byte) 0xBB, new byte[]{
        });
    }

    public static byte[] queryMuslimF() {
        return CommandCodec.encode((byte) 0xBB, new byte[]{
        });
    }

    public static byte[] setMuslimLocation(CRPMuslimLocationInfo locationInfo) {
        // The layout is two header bytes, then longitude, latitude and timezone in four slots
        // each: 2 + 4 + 4 + 4 = 14.
        byte[] commandData = new byte[14];
        int i = 0;
        commandData[i++] = MUSLIM_MODULE;
        commandData[i++] = LOCATION_SUBTYPE;

        // Degrees are scaled to millionths and truncated toward zero. 12.5 becomes 12500000, and
        // -0.25 becomes -250000 in the int passed on.
        int longitude = (int) (locationInfo.getLongitude() * 1E6);
        byte[] longitudeBytes = ByteUtils.uint32ToBytes(longitude);
        System.arraycopy(longitudeBytes, 0, commandData, i, longitudeBytes.length);
        i += longitudeBytes.length;

        int latitude = (int) (locationInfo.getLatitude() * 1E6);
        byte[] latitudeBytes = ByteUtils.uint32ToBytes(latitude);
        System.arraycopy(latitudeBytes, 0, commandData, i, latitudeBytes.length);
        i += latitudeBytes.length;

        int timezoneOffset = locationInfo.getTimezone();
        // The timezone is sent as getTimezone returns it, with no scaling.
        byte[] timezoneBytes = ByteUtils.intToBytes(timezoneOffset);
        System.arraycopy(timezoneBytes, 0, commandData, i, timezoneBytes.length);
        return CommandCodec.encode((byte) 0xBB, commandData);
    }

    public static byte[] setMuslimPrayerTimes(boolean enable, List<Integer> prayerTimes) {
        if (prayerTimes == null || prayerTimes.isEmpty()) {
            return null;
        }
        // Each time takes two bytes, so five prayer times give 4 + 10 = 14 bytes.
        int prayerTimeDataSize = prayerTimes.size() * 2;
        byte[] commandData = new byte[4 + prayerTimeDataSize];
        int index = 0;
        commandData[index++] = MUSLIM_MODULE;
        commandData[index++] = PRAYER_TIMES_SUBTYPE;
        commandData[index++] = 0x01;
        // The flag is inverted: enable true is sent as 0x00 and false as 0x01.
        commandData[index++] = (byte) (enable ? 0x00 : 0x01);

        for (int i = 0; i < prayerTimes.size(); i++) {
            // Auto-unboxing throws NullPointerException on a null list element.
            int prayerTime = prayerTimes.get(i);
            byte[] timeBytes = ByteUtils.shortToBytes(prayerTime);
            System.arraycopy(timeBytes, 0, commandData, index, timeBytes.length);
            index += timeBytes.length;
        }

        return CommandCodec.encode((byte) 0xBB, commandData);
    }


    public static byte[] setMuslimCalculation(CRPMuslimPrayerCalculationInfo calculationInfo) {
        // A null Asr type shortens the payload to four bytes instead of sending a placeholder.
        int dataLength = (calculationInfo.getAsrType() != null) ? 5 : 4;
        byte[] commandData = new byte[dataLength];
        int index = 0;
        commandData[index++] = MUSLIM_MODULE;
        commandData[index++] = CALCULATION_SUBTYPE;
        commandData[index++] = 0x00;
        commandData[index++] = calculationInfo.getType().getValue();
        // This is true only when the fifth slot was allocated, meaning the Asr type is non-null.
        if (index < dataLength) {
            commandData[index] = calculationInfo.getAsrType().getValue();
        }
        return CommandCodec.encode((byte) 0xBB, commandData);
    }

    public static byte[] setMuslimTasbih(CRPMuslimTasbihSettingInfo tasbihSettingInfo) {
        // Ten bytes in total. The clock fields, interval and repeat mode are each cut to their low
        // eight bits.
        return CommandCodec.encode((byte) 0xBB, new byte[]{
                MUSLIM_MODULE,
                TASBIH_SUBTYPE,
                0x00,
                (byte) (tasbihSettingInfo.isEnable() ? TASBIH_ENABLED : TASBIH_DISABLED),
                (byte) tasbihSettingInfo.getStartHour(),
                (byte) tasbihSettingInfo.getStartMinutes(),
                (byte) tasbihSettingInfo.getEndHour(),
                (byte) tasbihSettingInfo.getEndMinutes(),
                (byte) tasbihSettingInfo.getInterval(),
                (byte) tasbihSettingInfo.getRepeatMode()
        });
    }

    public static byte[] setMuslimOffsets(boolean enable, List<Integer> offsets) {
        if (offsets == null || offsets.isEmpty()) {
            return null;
        }

        // One byte per offset, so an offset of -2 is sent as 0xFE and 300 as 44.
        int dataLength = offsets.size();
        byte[] commandData = new byte[4 + dataLength];
        int index = 0;
        commandData[index++] = MUSLIM_MODULE;
        commandData[index++] = OFFSETS_SUBTYPE;
        commandData[index++] = 0x01;
        // Uses the same inverted enable flag as setMuslimPrayerTimes.
        commandData[index++] = (byte) (enable ? 0x00 : 0x01);

        for (int i = 0; i < offsets.size(); i++) {
            int val = offsets.get(i);
            commandData[index++] = (byte) val;
        }

        return CommandCodec.encode((byte) 0xBB, commandData);
    }

    public static byte[] setMuslimNotifications(boolean allNotify, Map<CRPMuslimPrayerNotifcationType, Boolean> prayerNotifyMap) {
        int index = 0;
        // Four header bytes plus six per-prayer slots at indices 4 to 9. The slots stay zero,
        // which is NOTIFY_OFF, unless set below.
        byte[] commandData = new byte[10];
        commandData[index++] = MUSLIM_MODULE;
        commandData[index++] = NOTIFICATION_SUBTYPE;
        // LOCATION_SUBTYPE is used here only for its value 0x01 as the third byte.
        commandData[index++] = LOCATION_SUBTYPE;

        commandData[index++] = (byte) (allNotify ? NOTIFY_ON : NOTIFY_OFF);
        // With no map, only the master switch is sent and every per-prayer slot stays off.
        if (prayerNotifyMap == null) {
            return CommandCodec.encode((byte) 0xBB, commandData);
        }

        Set<Map.Entry<CRPMuslimPrayerNotifcationType, Boolean>> entrySet = prayerNotifyMap.entrySet();
        for (Map.Entry<CRPMuslimPrayerNotifcationType, Boolean> entry : entrySet) {
            int typeValue = entry.getKey().getValue();
            // The type value picks the slot: value 0 writes index 4 and value 5 writes index 9. A
            // value above 5 throws ArrayIndexOutOfBoundsException, and a null Boolean throws
            // NullPointerException.
            commandData[typeValue + 4] = (byte) (entry.getValue() ? NOTIFY_ON : NOTIFY_OFF);
        }
        return CommandCodec.encode((byte) 0xBB, commandData);
    }

    public static byte[] setMuslimData(byte[] data) {
        byte[] commandData = new byte[10];
        int index = 0;
        commandData[index++] = MUSLIM_MODULE;
        commandData[index++] = DATA_SUBTYPE;
        commandData[index++] = 0x00;

        if (data != null && data.length > 0) {
            // At most seven bytes are copied into indices 3 to 9. Longer input is cut, and shorter
            // input leaves the tail zero, so 3 bytes fill indices 3 to 5.
            System.arraycopy(data,0,commandData,3,Math.min(data.length,7));
        }
        return CommandCodec.encode((byte) 0xBB, commandData);
    }

}
