/*
 * Builds clock packets and shifts timestamps between the phone's zone and a fixed GMT+8 reference.
 * setCurrentTime sends local wall-clock time re-read as GMT+8, and toLocalTime applies the reverse
 * shift. setTimeZoneOffset sends the real offset in seconds under code 0xBB. The other methods
 * build a time query and a one-byte format setter, and read a signed status byte.
 */
package com.caltenex.command;

import com.caltenex.ble.util.BleLog;
import com.caltenex.util.ByteUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeCommands {

    private static final byte TIME_COMMAND_TYPE = 0x7;

    private static final String TIME_ZONE_ID = "GMT+8";
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeCommands() {
    }

    /**
     * Set current time
     */
    public static byte[] setCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        // Formatting happens before setTimeZone, so the string holds the default zone's wall time,
        // and parsing it as GMT+8 moves the instant. At 10:00 in UTC+2 (08:00 UTC), the parse
        // yields 02:00 UTC.
        String localFormatDate = dateFormat.format(new Date());
        TimeZone timeZone = TimeZone.getTimeZone(TIME_ZONE_ID);
        dateFormat.setTimeZone(timeZone);
        Date currentDate = null;
        try {
            currentDate = dateFormat.parse(localFormatDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the method returns null rather than a packet.
        byte[] commandData = null;
        if (currentDate != null) {
            long nowTimestamp = currentDate.getTime();
            byte[] timeZone1 = new byte[5];
            // Four bytes of seconds are followed by a fixed 0x08 byte.
            System.arraycopy(ByteUtils.timestampToBytes(nowTimestamp / 1000), 0, timeZone1, 0, 4);
            timeZone1[4] = 0x08;
            commandData = CommandCodec.encode(0x31, timeZone1);
        }
        return commandData;
    }

    /**
     * Set TimeZone Offset
     */
    public static byte[] setTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset includes any daylight saving in effect, so UTC+5:30 gives 19800.
        int defaultRawOffset = timeZone.getOffset(System.currentTimeMillis()) / 1000;
        BleLog.d("defaultRawOffset: " + defaultRawOffset);

        int index = 0;
        byte[] timeZone1 = new byte[6];
        timeZone1[index++] = TIME_COMMAND_TYPE;
        timeZone1[index++] = 0x00;
        byte[] offsetBytes = ByteUtils.intToBytes(defaultRawOffset);
        System.arraycopy(offsetBytes, 0, timeZone1, index, offsetBytes.length);
        return CommandCodec.encode((byte) 0xBB, timeZone1);
    }

    public static byte[] queryTime() {
        return CommandCodec.encode(0x27, null);
    }

    /**
     * Set time format
     */
    public static byte[] setTimeFormat(int flag) {
        return CommandCodec.encode(0x17, new byte[]{(byte) flag});
    }

    public static int parseTimeResponse(byte[] data) {
        if (ByteUtils.isEmpty(data)) {
            return -1;
        }
        return data[0];
    }

    public static long toLocalTime(long timeStamp) {
        TimeZone timeZone = TimeZone.getDefault();
        int rawOffset = timeZone.getRawOffset();
        int dstSavings = timeZone.getDSTSavings();
        boolean inDaylightTime = timeZone.inDaylightTime(new Date(timeStamp));

        // Offsets are in milliseconds. In UTC+2 without DST this is 7200000 - 28800000 =
        // -21600000, so the result is timeStamp plus six hours.
        int serverTimeModifier = rawOffset - TimeZone.getTimeZone(TIME_ZONE_ID).getRawOffset();

        long localTimeModifier = timeStamp - serverTimeModifier;
        if (inDaylightTime) {
            localTimeModifier -= dstSavings;
        }
        return localTimeModifier;
    }
}
