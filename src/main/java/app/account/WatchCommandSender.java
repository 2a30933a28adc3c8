/*
 * Builds binary command packets for a Bluetooth watch and hands them to BluetoothStateHolder for
 * sending. The sending methods share one shape: fill a payload byte array, wrap it with
 * BleL2Frame.buildFrame under a command byte and a sub-command byte, and prepend the header that
 * BleFrame.buildPacket makes from the class-wide sequence counter. They then queue the joined
 * bytes and increment the counter. Payload values come from arguments, SPUtils preferences,
 * UserOperationManager, system settings and a cached weather JSON. The location methods take a
 * single fix from the AMap or Google fused provider and turn it into a bearing. The public
 * buildFrame method is a separate header builder that uses neither the counter nor BleL2Frame.
 */
package app.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.SportTypeTable;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.GeoUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.taldarex.BleFrame;
import app.taldarex.BleL2Frame;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WatchCommandSender {

    /**
     * Static, so one counter is shared by every instance. Each send passes it to
     * BleFrame.buildPacket and then increments it, so the value held here is the number the next
     * packet will carry.
     */
    private static int sequence = 0;

    /**
     * Sends command 14/225 with five bytes: the first argument, then the first two bytes of each
     * array. Any further array bytes are ignored, and an array shorter than two throws
     * ArrayIndexOutOfBoundsException. sendWeatherData passes the UV index and the two-byte forms
     * of pressure × 10 and altitude here, so the last four bytes carry those values whatever the
     * parameter names say.
     */
    private void sendUvAndSunTimes(byte uvIndex, byte[] sunrise, byte[] sunset) {
        byte[] payload = {uvIndex, sunrise[0], sunrise[1], sunset[0], sunset[1]};
        byte[] frame = new BleL2Frame().buildFrame((byte) 14, (byte) 225, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends command 3/48 with nine one-byte fields in wire order: min, max, icon, current
     * temperature, humidity, sunrise hour and minute, sunset hour and minute. The icon sits before
     * the current temperature, although it follows it in the parameter list. Temperatures go
     * through (int) first, which truncates toward zero: 23.9 becomes 23 and -2.7 becomes -2. A
     * negative value keeps its two's-complement byte, so -2 is sent as 0xFE.
     */
    private void sendWeatherDetails(double minTemp, double maxTemp, double temp,
                                     int iconCode, int sunriseHours, int sunriseMinutes,
                                     int sunsetHours, int sunsetMinutes, int humidity) {
        byte[] payload = {
                (byte) (int) minTemp,
                (byte) (int) maxTemp,
                (byte) iconCode,
                (byte) (int) temp,
                (byte) humidity,
                (byte) sunriseHours,
                (byte) sunriseMinutes,
                (byte) sunsetHours,
                (byte) sunsetMinutes
        };
        byte[] frame = new BleL2Frame().buildFrame((byte) 3, (byte) 48, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Turns a dash-separated year-month-day string into three bytes: two-digit year, month, day.
     * substring(2) drops the first two year characters, so "2024-03-15" gives {24, 3, 15}. Input
     * with fewer than three parts throws ArrayIndexOutOfBoundsException, and non-numeric parts,
     * including a year of only two characters, throw NumberFormatException.
     */
    private static byte[] dateToBytes(String dateString) {
        String[] parts = dateString.split("-");
        int year = Integer.parseInt(parts[0].substring(2));
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        return new byte[]{(byte) year, (byte) month, (byte) day};
    }

    /**
     * Packs forecast entries 1 to 4 into 12 bytes, three per day as min temperature, max
     * temperature and icon, and sends them as command 3/129. i advances by 3 while arrayIndex
     * advances by 1, so entry 1 fills bytes 0–2, entry 2 bytes 3–5, entry 3 bytes 6–8 and entry 4
     * bytes 9–11. With a null list or fewer than five entries nothing is sent and the counter does
     * not move.
     */
    private void sendDailyForecast(List<HeWeatherBean.HeWeatherDetail> forecastList) {
        byte[] forecastBytes = new byte[12];

        if (forecastList != null && forecastList.size() >= 5) {

            // 注意：从索引1开始
            for (int i = 0, arrayIndex = 1; arrayIndex < 5; i += 3, arrayIndex++) {
                HeWeatherBean.HeWeatherDetail detail = forecastList.get(arrayIndex);

                double dayTempMin = detail.getTempMin();
                double dayTempMax = detail.getTempMax();
                int forecastIconCode = detail.getIcon();

                // Casting a double straight to byte goes through int, so the fraction is truncated
                // toward zero before the low eight bits are kept: 18.6 becomes 18.
                forecastBytes[i] = (byte) dayTempMin;
                forecastBytes[i + 1] = (byte) dayTempMax;
                forecastBytes[i + 2] = (byte) forecastIconCode;
            }
            byte[] frame = new BleL2Frame().buildFrame((byte) 3, (byte) 129,  forecastBytes);
            byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
            // Goes through queueDataWithRecord with true rather than queueSendData. When called
            // from sendWeatherData this runs on the executor thread, so it reads and increments
            // the shared counter from that thread.
            BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
            sequence++;
        }
    }

    /**
     * Returns the number the next packet will carry, which is already one past the last packet
     * sent.
     */
    public static int getSequence() {
        return sequence;
    }

    /**
     * Sends a 52-byte sport summary as command 112/122. Seven four-byte ints fill bytes 0–27: a
     * fixed leading constant, packed date, packed time, calories ×1000, speed ×1000, steps and
     * distance. Ten two-byte shorts fill bytes 28–47 and the icon pair fills 48–51. Each ByteUtils
     * put returns the offset where the next field starts, which is how the writes chain. Image
     * width and height come from the caller rather than from sportDetailData.
     */
    public void sendSportRecord(SportDetailData sportDetailData, int imageWidth, int imageHeight) {
        byte[] data = new byte[52];
        Calendar calendar = Calendar.getInstance();
        // getSportTimes is scaled by 1000 into milliseconds; the long literal keeps the
        // multiplication from overflowing int. The calendar uses the device's default time zone.
        calendar.setTimeInMillis(sportDetailData.getSportTimes() * 1000L);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int offset = ByteUtils.putIntLe(data, 0, 1437226410);
        // Packs the date into one int: year%100 in bits 16–23, month in bits 8–15 and day in bits
        // 0–7. For 15 March 2024 this is 24<<16 + 3<<8 + 15 = 1573647, or 0x0018030F. month%13
        // leaves the values 1–12 unchanged.
        offset = ByteUtils.putIntLe(data, offset, (year % 100 << 16) + ((month % 13) << 8) + (day & 255));
        // Packs the time of day the same way: 14:05:09 becomes 14<<16 + 5<<8 + 9 = 0x000E0509.
        offset = ByteUtils.putIntLe(data, offset, ((hour & 255) << 16) + ((minute & 255) << 8) + (second & 255));
        // Calories and speed are sent as truncated thousandths, so 12.3456 becomes 12345. Distance
        // is only truncated, with no scaling.
        offset = ByteUtils.putIntLe(data, offset, (int) (sportDetailData.getCalorie() * 1000.0d));
        offset = ByteUtils.putIntLe(data, offset, (int) (sportDetailData.getSpeed() * 1000.0d));
        offset = ByteUtils.putIntLe(data, offset, sportDetailData.getStepNumber());
        offset = ByteUtils.putIntLe(data, offset, (int) sportDetailData.getDistance());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getSportType());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getStride());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getDuration());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getPace());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getCadence());
        offset = ByteUtils.putShortLe(data, offset, imageWidth);
        offset = ByteUtils.putShortLe(data, offset, imageHeight);
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getMinStride());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getPace());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getMaxStride());
        // The map is keyed by the decimal string of the sport type, such as "3". A type missing
        // from the map makes get return null, and the .first access then throws
        // NullPointerException. A pair whose first value is -1 is sent as two shorts of 255
        // instead.
        Pair<Integer, Integer> sportTypeCodes = SportTypeTable.sportTypeToIconMap.get(String.valueOf(sportDetailData.getSportType()));
        if (sportTypeCodes.first != -1) {
            // The inner putShortLe returns the offset after the first short, and the outer call
            // uses it to place the second short at byte 50.
            ByteUtils.putShortLe(data, ByteUtils.putShortLe(data, offset, sportTypeCodes.first), sportTypeCodes.second);
        } else {
            ByteUtils.putShortLe(data, ByteUtils.putShortLe(data, offset, 255), 255);
        }
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 122, data);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Wraps caller-built bytes unchanged as command 112/121.
     */
    public void sendPayload(byte[] payload) {
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 121, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Three-byte payload: the low eight bits of each argument, then a constant 1.
     */
    public void sendTwoBytes(int firstByte, int secondByte) {
        byte[] payload = {(byte) firstByte, (byte) secondByte, 1};
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 114, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Logs the four values; the frame sent is command 112/120 with an empty payload.
     */
    public void sendGpsSport(double distance, double speed, int paceSeconds, double calories) {
        LogUtils.log("GPSSport = " + distance + ", " + speed + ", " + paceSeconds + ", " + calories);

        byte[] payload = {};
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 120, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends a 9-byte sport status as command 112/117. The input type is mapped first: 2→2, 3→1,
     * 4→4, 5→11, and any other value keeps the default 1. Bytes 1–4 hold elapsedSeconds low byte
     * first, byte 5 holds the low byte of pausedFlag, and bytes 6–8 hold the icon data looked up
     * for the mapped type.
     */
    public void sendSportStatus(int sportType, int elapsedSeconds, int pausedFlag) {
        byte type = (byte) 1;

        switch (sportType) {
            case 2:
                type = (byte) 2;
                break;
            case 3:
                type = (byte) 1;
                break;
            case 4:
                type = (byte) 4;
                break;
            case 5:
                type = (byte) 11;
                break;
        }

        byte[] payload = new byte[9];
        payload[0] = type;

        // Splits the value low byte first: 3725 seconds (0x0E8D) becomes 0x8D, 0x0E, 0x00, 0x00.
        payload[1] = (byte) (elapsedSeconds & 0xFF);
        payload[2] = (byte) ((elapsedSeconds >> 8) & 0xFF);
        payload[3] = (byte) ((elapsedSeconds >> 16) & 0xFF);
        payload[4] = (byte) ((elapsedSeconds >> 24) & 0xFF);

        payload[5] = (byte) (pausedFlag & 0xFF);

        // The lookup key is the mapped byte, not the caller's sportType, so input 5 looks up "11".
        // A missing key throws NullPointerException on .first, as in sendSportRecord.
        Pair<Integer, Integer> sportTypePair = SportTypeTable.sportTypeToIconMap.get(String.valueOf(type));
        int iconIndex = sportTypePair.first;

        if (iconIndex != -1) {
            int iconValue = sportTypePair.second;

            // The icon index gets one byte and the second value its low 16 bits, low byte first.
            // The -1 case sends three 255 bytes instead.
            payload[6] = (byte) iconIndex;
            payload[7] = (byte) (iconValue & 0xFF);
            payload[8] = (byte) ((iconValue >> 8) & 0xFF);
        } else {
            payload[6] = (byte) 255;
            payload[7] = (byte) 255;
            payload[8] = (byte) 255;
        }

        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 117, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends command 112/118 whose only byte is the low eight bits of value.
     */
    public void sendByteValue(int value) {
        byte[] payload = {(byte) value};
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 118, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Computes the current and next period windows and an ovulation window from saved preferences,
     * and sends them as command 112/63. Nothing is sent while "menstrual_recent_day" is empty. The
     * defaults are a 5-day period and a 28-day cycle. Every derived date must come back in the
     * form dateToBytes parses, or the send throws.
     */
    public void sendMenstrualCycle(Context context) {
        String lastPeriodDay = (String) SPUtils.get(context, "menstrual_recent_day", "");
        if (lastPeriodDay == null || lastPeriodDay.isEmpty()) {
            return;
        }

        int durationOfPeriod = (Integer) SPUtils.get(context, "menstrual_period_duration", 5);
        int completeCycleDuration = (Integer) SPUtils.get(context, "menstrual_interval_duration", 28);

        // The first payload byte comes from NumberUtils.calcMenstrualDay, given the saved history,
        // the last period day, today's date and both durations. A result of 0 is raised to 1, so 0
        // is never sent.
        int predictedNumDays = NumberUtils.calcMenstrualDay(SPUtils.getList(context, "menstrual_history", new ArrayList<>()),
                lastPeriodDay, DateUtils.formatDate(new Date()), completeCycleDuration, durationOfPeriod);
        if (predictedNumDays == 0) predictedNumDays = 1;

        // Sets the ovulation window length from the cycle length: under 18 days gives 3, 18 gives
        // 4, 19 gives 5, 20 gives 6, 21 gives 7, 22 gives 8, 23 gives 9, and 24 or more gives 10.
        // The branches cover every int, so the initial 5 is always overwritten. The default 28
        // lands on 10.
        int ovulationDays = 5;
        if (completeCycleDuration < 18) {
            ovulationDays = 3;
        } else if (completeCycleDuration < 19) {
            ovulationDays = 4;
        } else if (completeCycleDuration >= 19) {
            if (completeCycleDuration < 20) {
                ovulationDays = 5;
            } else if (completeCycleDuration < 21) {
                ovulationDays = 6;
            } else if (completeCycleDuration < 22) {
                ovulationDays = 7;
            } else if (completeCycleDuration < 23) {
                ovulationDays = 8;
            } else if (completeCycleDuration < 24) {
                ovulationDays = 9;
            } else {
                ovulationDays = 10;
            }
        }
        // The window starts 14 days before the next period, less half its own length. For 28 days
        // and a 10-day window that is 28 − 14 − 5 = 9 days after the last period start. The start
        // is then moved to no earlier than the period length: a 16-day cycle gives 16 − 14 − 1 =
        // 1, which becomes day 5 with the default period.
        int ovulationStartOffset = completeCycleDuration - 14 - (ovulationDays / 2);

        if (ovulationStartOffset < durationOfPeriod) {
            ovulationStartOffset = durationOfPeriod;
        }

        String periodStartText = lastPeriodDay;
        // End dates are inclusive, hence the −1. If DateUtils.addDays shifts the date string by
        // the given count of days, a 5-day period starting 2024-03-01 ends on 2024-03-05. The next
        // period then runs from 2024-03-29 to 2024-04-02, and with offset 9 and 10 days ovulation
        // runs from 2024-03-10 to 2024-03-19.
        String periodEndText = DateUtils.addDays(durationOfPeriod - 1, periodStartText);
        String nextPeriodStartText = DateUtils.addDays(completeCycleDuration, lastPeriodDay);
        String nextPeriodEndText = DateUtils.addDays(durationOfPeriod - 1, nextPeriodStartText);
        String ovulationStartText = DateUtils.addDays(ovulationStartOffset, lastPeriodDay);
        String ovulationEndText = DateUtils.addDays(ovulationDays - 1, ovulationStartText);

        new StringBuilder()
                .append("")
                .append(periodStartText).append("")
                .append(periodEndText).append("")
                .append(nextPeriodStartText).append("")
                .append(nextPeriodEndText).append("")
                .append(ovulationStartText).append("")
                .append(ovulationEndText);
        byte[] periodStart = dateToBytes(periodStartText);
        byte[] periodEnd = dateToBytes(periodEndText);
        byte[] ovulationStart = dateToBytes(ovulationStartText);
        byte[] ovulationEnd = dateToBytes(ovulationEndText);
        byte[] nextPeriodStart = dateToBytes(nextPeriodStartText);
        byte[] nextPeriodEnd = dateToBytes(nextPeriodEndText);

        // The payload is 19 bytes: the day count, then six 3-byte dates. They go in the order
        // period start (byte 1), period end (4), ovulation start (7), ovulation end (10), next
        // period start (13) and next period end (16), which is not the order they were computed
        // in.
        byte[] payload = new byte[19];
        payload[0] = (byte) predictedNumDays;

        System.arraycopy(periodStart, 0, payload, 1, periodStart.length);

        System.arraycopy(periodEnd, 0, payload, 4, periodEnd.length);
        System.arraycopy(ovulationStart, 0, payload, 7, ovulationStart.length);
        System.arraycopy(ovulationEnd, 0, payload, 10, ovulationEnd.length);
        System.arraycopy(nextPeriodStart, 0, payload, 13, nextPeriodStart.length);
        System.arraycopy(nextPeriodEnd, 0, payload, 16, nextPeriodEnd.length);

        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 63, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        new StringBuilder().append("").append(ByteUtils.toHexUpperOrLower(packet));
        // Goes through queueDataWithRecord with true rather than queueSendData.
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Sends one chunk as command 6/130 behind an 8-byte header: type and index take one byte each,
     * then offset, length and total follow as 16-bit values, low byte first. Only the low 16 bits
     * of those three survive, so an offset of 70000 arrives as 4464. A null chunk throws
     * NullPointerException at chunk.length.
     */
    public void sendFramedData(int type, int index, int offset, int length, int total, byte[] chunk) {
        byte[] payload = new byte[8 + chunk.length];
        payload[0] = (byte) type;
        payload[1] = (byte) index;
        payload[2] = (byte) (offset & 0xFF);
        payload[3] = (byte) (offset >> 8);
        payload[4] = (byte) (length & 0xFF);
        payload[5] = (byte) (length >> 8);
        payload[6] = (byte) (total & 0xFF);
        payload[7] = (byte) (total >> 8);

        System.arraycopy(chunk, 0, payload, 8, chunk.length);

        byte[] frame = new BleL2Frame().buildFrame((byte) 6, (byte) 130, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Generic sender: any command and sub-command pair goes through the same frame, packet and
     * counter steps as the fixed senders.
     */
    public void sendCommand(byte command, byte subCommand, byte[] payload) {
        byte[] frame = new BleL2Frame().buildFrame(command, subCommand, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Shortcut for command 2 with the given sub-command.
     */
    public void sendTypedCommand(byte subType, byte[] data) {
        sendCommand((byte) 2, subType, data);
    }

    /**
     * Wraps caller bytes unchanged as command 6/96.
     */
    public void sendCommandData(byte[] data) {
        byte[] frame = new BleL2Frame().buildFrame((byte) 6, (byte) 96, data);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Prefixes the data with two 16-bit values, low byte first: limitOrCount, then identifier. For
     * example, 300 and 7 give 0x2C, 0x01, 0x07, 0x00. Sent as command 112/116.
     */
    public void sendPrefixedData(int limitOrCount, int identifier, byte[] dataPayload) {
        byte[] payload = new byte[4 + dataPayload.length];
        payload[0] = (byte) (limitOrCount & 0xFF);
        payload[1] = (byte) ((limitOrCount >> 8) & 0xFF);

        payload[2] = (byte) (identifier & 0xFF);
        payload[3] = (byte) ((identifier >> 8) & 0xFF);

        System.arraycopy(dataPayload, 0, payload, 4, dataPayload.length);

        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 116, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 126/126 with a null payload; how a null payload is framed is left to BleL2Frame.
     */
    public void sendPing() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 126, (byte) 126, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 112/-115 with no payload, sent through queueDataWithRecord with true.
     */
    public void sendBroadcastQuery() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) -115, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Sends a 7-byte date-time as command 10/-96 with leading mode byte 2. Year, month and day
     * come from timestampMillis through DateUtils, with the year as an offset from 2000 (2025 →
     * 25). Hour and minute come from a fresh Calendar and the second from the system clock, so
     * those three reflect the moment of sending. The three numbered variants differ only in the
     * mode byte.
     */
    public void sendDateTimeType2(long timestampMillis) {
        byte[] payload = new byte[7];

        payload[0] = (byte) 2;
        payload[1] = (byte) (DateUtils.getYear(timestampMillis) - 2000);

        payload[2] = (byte) DateUtils.getMonth(timestampMillis);

        payload[3] = (byte) DateUtils.getDay(timestampMillis);

        Calendar cal = Calendar.getInstance();
        payload[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);

        payload[5] = (byte) cal.get(Calendar.MINUTE);

        // Whole seconds since the epoch modulo 60 gives the second within the current minute. With
        // a zone offset in whole minutes this matches the local second.
        long secondsInMinute = (System.currentTimeMillis() / 1000) % 60;
        payload[6] = (byte) secondsInMinute;

        byte[] frame = new BleL2Frame().buildFrame((byte) 10, (byte) -96, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 10/-90 with an empty, non-null payload.
     */
    public void sendDateTimeRequest() {
        byte[] payload = {};

        byte[] frame = new BleL2Frame().buildFrame((byte) 10, (byte) -90, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Same layout as sendDateTimeType2, with mode byte 1.
     */
    public void sendDateTimeType1(long timestampMillis) {
        byte[] payload = new byte[7];

        payload[0] = (byte) 1;
        payload[1] = (byte) (DateUtils.getYear(timestampMillis) - 2000);

        payload[2] = (byte) DateUtils.getMonth(timestampMillis);

        payload[3] = (byte) DateUtils.getDay(timestampMillis);

        Calendar cal = Calendar.getInstance();
        payload[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);

        payload[5] = (byte) cal.get(Calendar.MINUTE);

        long secondsInMinute = (System.currentTimeMillis() / 1000) % 60;
        payload[6] = (byte) secondsInMinute;

        byte[] frame = new BleL2Frame().buildFrame((byte) 10, (byte) -96, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Mode 4: all seven bytes come from one Calendar snapshot of now, so they agree with each
     * other. Calendar's MONTH is zero-based, hence the +1.
     */
    public void sendCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        byte[] payload = new byte[7];

        payload[0] = (byte) 4;

        payload[1] = (byte) (cal.get(Calendar.YEAR) - 2000);

        payload[2] = (byte) (cal.get(Calendar.MONTH) + 1);

        payload[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);

        payload[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);

        payload[5] = (byte) cal.get(Calendar.MINUTE);

        payload[6] = (byte) cal.get(Calendar.SECOND);

        byte[] frame = new BleL2Frame().buildFrame((byte) 10, (byte) -96, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Same layout as sendDateTimeType2, with mode byte 3.
     */
    public void sendDateTimeType3(long timestampMillis) {
        byte[] payload = new byte[7];

        payload[0] = (byte) 3;

        payload[1] = (byte) (DateUtils.getYear(timestampMillis) - 2000);

        payload[2] = (byte) DateUtils.getMonth(timestampMillis);

        payload[3] = (byte) DateUtils.getDay(timestampMillis);

        Calendar cal = Calendar.getInstance();
        payload[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);

        payload[5] = (byte) cal.get(Calendar.MINUTE);

        long secondsInMinute = (System.currentTimeMillis() / 1000) % 60;
        payload[6] = (byte) secondsInMinute;

        byte[] frame = new BleL2Frame().buildFrame((byte) 10, (byte) -96, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 4/70 with an empty payload; sendCode70 builds the same frame.
     */
    public void sendQuery70() {
        byte[] payload = {};
        byte[] frame = new BleL2Frame().buildFrame((byte) 4, (byte) 70, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command -30/-117 with no payload, sent through queueDataWithRecord with true.
     */
    public void sendClearState() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) -30, (byte) -117, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Six bytes for command 22/5: the low byte of count, the low byte of identifier, then value
     * low byte first. For example, 1000 (0x03E8) gives 0xE8, 0x03, 0x00, 0x00.
     */
    public void sendIntegerPair(int count, int identifier, int value) {
        byte[] payload = {
                (byte) count,
                (byte) identifier,
                (byte) (value & 0xFF),
                (byte) (value >> 8),
                (byte) (value >> 16),
                (byte) (value >> 24)
        };

        byte[] frame = new BleL2Frame().buildFrame((byte) 22, (byte) 5, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends an int as the two bytes from ByteUtils.shortToBytesLe under command 113/134. All three
     * location paths pass the rounded result of GeoUtils.calculateBearing here.
     */
    public void sendLocationDistance(int distance) {
        byte[] payload = ByteUtils.shortToBytesLe(distance);

        byte[] frame = new BleL2Frame().buildFrame((byte) 113, (byte) 134, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Handles platform location updates. It runs the fix through CoordTransform.wgsToGcj02 before
     * computing the bearing to the fixed target coordinate and sending it. The AMap and fused
     * paths use their provider's coordinates as returned.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            double[] gcj02 = CoordTransform.wgsToGcj02(location.getLatitude(), location.getLongitude());
            int azimuth = (int) Math.round(GeoUtils.calculateBearing(gcj02[0], gcj02[1], 21.4225, 39.8264));

            sendLocationDistance(azimuth);
        }
    };

    /**
     * Starts a one-shot, high-accuracy AMap fix with the location cache off and the latest fix
     * requested. The method declares Exception, which requestLocation catches and prints. On a
     * callback with error code 0 the listener sends the bearing, then stops and destroys the
     * client. A null location or a non-zero error code sends nothing.
     */
    private void startAmapLocation(Context context) throws Exception {
        AMapLocationClient mAMapLocationClient = new AMapLocationClient(context);

        AMapLocationClientOption clientOption = new AMapLocationClientOption();

        clientOption.setLocationCacheEnable(false);

        clientOption.setOnceLocation(true);

        clientOption.setOnceLocationLatest(true);

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mAMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    int azimuth = (int) Math.round(GeoUtils.calculateBearing(amapLocation.getLatitude(), amapLocation.getLongitude(), 21.4225, 39.8264));
                    sendLocationDistance(azimuth);

                    mAMapLocationClient.stopLocation();
                    mAMapLocationClient.onDestroy();
                }
            }
        });

        mAMapLocationClient.setLocationOption(clientOption);

        mAMapLocationClient.stopLocation();
        mAMapLocationClient.startLocation();
    }

    /**
     * Asks the Google fused provider for one high-accuracy update with a 3-second interval,
     * delivered on the main looper. It returns without requesting anything unless fine or coarse
     * location permission is granted. The callback takes the first location in the result, sends
     * its bearing to the fixed target and removes itself.
     */
    private void requestFusedLocation(Context context) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1)
                .setInterval(3000);

        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locations = locationResult.getLocations();
                if (locations.size() > 0) {
                    int azimuth = (int) Math.round(GeoUtils.calculateBearing(locations.get(0).getLatitude(),
                            locations.get(0).getLongitude(), 21.4225, 39.8264));
                    sendLocationDistance(azimuth);
                    client.removeLocationUpdates(this);
                }
            }
        };
        client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Needs fine or coarse location permission, and returns silently without it.
     * MapSelector.shouldUseAMap picks the provider: true uses AMap, false the fused provider. An
     * exception from the AMap setup is printed and swallowed, so the caller gets no sign that
     * nothing was sent.
     */
    public void requestLocation(Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        boolean isNoGps = MapSelector.shouldUseAMap(context);
        if (!isNoGps) {
            requestFusedLocation(context);
        } else {
            try {
                startAmapLocation(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Command 112/112 with no payload.
     */
    public void sendQuery112() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 112, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 112/115 with no payload.
     */
    public void sendQuery115() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 115, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 1/18 with no payload.
     */
    public void sendCode18() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 1, (byte) 18, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends command 112/131 with no payload, through queueDataWithRecord with true.
     */
    public void sendCode125() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 131, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Command 2/46 with no payload.
     */
    public void sendCode46() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 46, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 5/80 with no payload.
     */
    public void sendCode80() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 5, (byte) 80, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 5/82 with no payload.
     */
    public void sendCode82() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 5, (byte) 82, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 114/138 with no payload, sent through queueDataWithRecord with true.
     */
    public void sendCode114() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 114, (byte) 138, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Command 127/127 with an empty payload.
     */
    public void sendCode127(boolean flag) {
        byte[] payload = new byte[0];
        byte[] frame = new BleL2Frame().buildFrame((byte) 127, (byte) 127, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 4/64 with no payload, sent through queueDataWithRecord with true.
     */
    public void sendCode64() {
        byte[] payload = null;
        byte[] frame = new BleL2Frame().buildFrame((byte) 4, (byte) 64, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    public void sendCode70() {
        byte[] payload = new byte[0];
        byte[] frame = new BleL2Frame().buildFrame((byte) 4, (byte) 70, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 1/16 carrying the caller's bytes unchanged.
     */
    public void sendCode16(byte[] dataForSport) {
        byte[] frame = new BleL2Frame().buildFrame((byte) 1, (byte) 16, dataForSport);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Leaves camera mode on the watch with 4/0x48, the command the watch sends when it leaves it.
     */
    public void exitCamera() {
        byte[] frame = new BleL2Frame().buildFrame((byte) 4, (byte) 72, new byte[0]);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 4/74 with an empty payload.
     */
    public void sendQuery(boolean flag) {
        byte[] payload = new byte[0];
        byte[] frame = new BleL2Frame().buildFrame((byte) 4, (byte) 74, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends two unit flags as command 2/1. Each preference defaults to true, and true is sent as 0
     * and false as 1, so preferences that were never set give {0, 0}.
     */
    public void sendUnitSettings(Context context) {
        byte metricsUnit = (byte) (!((Boolean) SPUtils.get(context, "metric", true)).booleanValue() ? 1 : 0);
        byte temperatureUnit = (byte) (!((Boolean) SPUtils.get(context, "temperature", true)).booleanValue() ? 1 : 0);
        byte[] payload = {metricsUnit, temperatureUnit};
        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 1, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Reads the profile from UserOperationManager and forwards it to sendUserInfo; it returns
     * without sending when getServerUserInfo is null. Gender is sent as true only when getGender()
     * is 1, and weight is truncated toward zero. The birth string must split on "-" into three
     * numeric parts, or parsing throws. The step goal comes from the "step_goal" preference,
     * default 5000, and a null name becomes an empty string.
     */
    public void sendUserProfile(Context context) {
        if (UserOperationManager.get().getServerUserInfo() == null) return;

        boolean gender = UserOperationManager.get().getGender() == 1;
        int height = UserOperationManager.get().getHeight();
        int weight = (int) UserOperationManager.get().getWeight();
        // age first holds the year DateUtils.getYear returns for the current time in seconds.
        // Further down it becomes that year minus the birth year, or 0 when the birth year is not
        // earlier, so a 1990 birth in 2025 gives 35.
        int age = DateUtils.getYear(System.currentTimeMillis() / 1000);

        String[] birthParts = UserOperationManager.get().getBirth().split("-");

        int birthYear = Integer.parseInt(birthParts[0]);
        int birthMonth = Integer.parseInt(birthParts[1]);
        int birthDay = Integer.parseInt(birthParts[2]);

        age = age > birthYear ? (age - birthYear) : 0;

        String nickname = UserOperationManager.get().getName();
        int id = UserOperationManager.get().getUid();
        int stepGoal = (Integer) SPUtils.get(context, "step_goal", 5000);
        sendUserInfo(gender, age, height, weight, stepGoal, birthYear, birthMonth, birthDay, id, nickname != null ? nickname : "");
    }

    /**
     * Builds a frame by hand and returns it without sending; it uses neither BleL2Frame nor the
     * static counter, which its sequence parameter shadows. Bytes 0–1 are 0x55, 0xAA. Bytes 2–15
     * hold sequence, type, deviceIndex, a constant 16, macLength, metaSize and payloadFlags as
     * 16-bit values, low byte first. With a 6-byte mac and a 10-byte payload, metaSize is 22 and
     * the array holds 36 bytes: mac at 16–21, payload at 22–31, and four trailing bytes left 0.
     */
    public byte[] buildFrame(int sequence, int type, int deviceIndex, byte[] payload, int payloadFlags, byte[] mac) {
        // A mac longer than 24 bytes is cut to its first 24. metaSize counts the 16 header bytes
        // plus the MAC bytes actually copied.
        int macLength = Math.min(mac.length, 24);
        int metaSize = 16 + macLength;

        byte[] frame = new byte[payload.length + metaSize + 4];
        frame[0] = (byte) 0x55;
        frame[1] = (byte) 0xAA;

        frame[2] = (byte) (sequence & 0xFF);
        frame[3] = (byte) ((sequence >> 8) & 0xFF);

        frame[4] = (byte) (type & 0xFF);
        frame[5] = (byte) ((type >> 8) & 0xFF);

        frame[6] = (byte) (deviceIndex & 0xFF);
        frame[7] = (byte) ((deviceIndex >> 8) & 0xFF);

        frame[8] = (byte) 16;
        frame[9] = (byte) 0;

        frame[10] = (byte) (macLength & 0xFF);
        frame[11] = (byte) ((macLength >> 8) & 0xFF);

        frame[12] = (byte) (metaSize & 0xFF);
        frame[13] = (byte) ((metaSize >> 8) & 0xFF);

        frame[14] = (byte) (payloadFlags & 0xFF);
        frame[15] = (byte) ((payloadFlags >> 8) & 0xFF);

        System.arraycopy(mac, 0, frame, 16, macLength);
        System.arraycopy(payload, 0, frame, 16 + macLength, payload.length);

        return frame;
    }

    /**
     * Sends the local date and time, the display format and the zone as command 2/32. The ten
     * single bytes are year%100, month, day, hour, minute, second, 12/24-hour flag, zone sign,
     * zone hours and zone minutes.
     */
    public void sendTimeFormatSettings(Context context) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) % 100;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // A null or empty TIME_12_24 setting counts as 24-hour, so only a value other than "24",
        // such as "12", sends flag 1.
        boolean is24HourFormat = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);
        byte timeFormatFlag = (byte) (is24HourFormat ? 0 : 1);

        // Splits the zone offset into sign and magnitude: −330 minutes gives sign 1, hours 5,
        // minutes 30, and +480 gives 0, 8, 0.
        int timeZoneOffsetMinutes = AppUtils.getTimeZoneOffsetMinutes();
        byte timeZoneSign = (byte) (timeZoneOffsetMinutes < 0 ? 1 : 0);
        byte timeZoneHours = (byte) (Math.abs(timeZoneOffsetMinutes) / 60);
        byte timeZoneMinutes = (byte) (Math.abs(timeZoneOffsetMinutes) % 60);

        byte[] payload = new byte[10];

        payload[0] = (byte) year;
        payload[1] = (byte) month;
        payload[2] = (byte) day;
        payload[3] = (byte) hour;
        payload[4] = (byte) minute;
        payload[5] = (byte) second;
        payload[6] = timeFormatFlag;
        payload[7] = timeZoneSign;
        payload[8] = timeZoneHours;
        payload[9] = timeZoneMinutes;

        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 32, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends one piece of a multi-packet transfer as command 20/3. The 8-byte header holds 16-bit
     * values, low byte first, in the order packetCount, packetNumber, packetLength, packetCrc; the
     * count comes first although the parameters list the number first. Unlike the other senders it
     * calls sendBleData directly instead of a queue method.
     */
    public void sendLongFrame(int packetNumber, int packetCount, int packetCrc, int packetLength, byte[] payload) {
        byte[] longFrame = new byte[payload.length + 8];

        longFrame[0] = (byte) packetCount;
        longFrame[1] = (byte) (packetCount >> 8);

        // (byte) keeps the low eight bits and (byte)(x >> 8) the next eight, so packetNumber 258
        // is written as 0x02, 0x01.
        longFrame[2] = (byte) packetNumber;
        longFrame[3] = (byte) (packetNumber >> 8);

        longFrame[4] = (byte) packetLength;
        longFrame[5] = (byte) (packetLength >> 8);

        longFrame[6] = (byte) packetCrc;
        longFrame[7] = (byte) (packetCrc >> 8);

        System.arraycopy(payload, 0, longFrame, 8, payload.length);

        byte[] frame = new BleL2Frame().buildFrame((byte) 20, (byte) 3, longFrame);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);

        BluetoothStateHolder.getInstance().sendBleData(packet);
        sequence++;
    }

    /**
     * Sends command 112/113, writing the second payload before the first, each behind a one-byte
     * length. The layout is type as two bytes low first, the second payload's length and bytes,
     * then the first payload's length and bytes. With type 5, first {A, B} and second {C}, the
     * payload is 05 00 01 C 02 A B, which is 4 + 2 + 1 = 7 bytes. A length over 255 keeps only its
     * low byte, though all the bytes are still copied.
     */
    public void sendTwoPayloads(int type, byte[] firstPayload, byte[] secondPayload) {
        byte[] payload = new byte[4 + firstPayload.length + secondPayload.length];

        payload[0] = (byte) type;
        payload[1] = (byte) (type >> 8);

        payload[2] = (byte) secondPayload.length;

        System.arraycopy(secondPayload, 0, payload, 3, secondPayload.length);

        int secondLengthPlusOffset = 3 + secondPayload.length;

        payload[secondLengthPlusOffset] = (byte) firstPayload.length;

        System.arraycopy(firstPayload, 0, payload, secondLengthPlusOffset + 1, firstPayload.length);

        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 113, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Three on/off bytes in the order call, alarm, reminder, sent as command 112/-113 through
     * queueDataWithRecord.
     */
    public void sendGestureSettings(GestureResult gestureResult) {
        byte[] payload = {
                gestureResult.isCall() ? (byte) 1 : (byte) 0,
                gestureResult.isAlarm() ? (byte) 1 : (byte) 0,
                gestureResult.isReminder() ? (byte) 1 : (byte) 0
        };

        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) -113, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Sends goal in three bytes, low byte first, followed by goalType, as command 2/34. The top
     * byte of goal is dropped, so values above 16777215 wrap. For example, 10000 (0x2710) becomes
     * 0x10, 0x27, 0x00, then the type.
     */
    public void sendIntegerWithByte(int goal, int goalType) {
        byte[] payload = {
                (byte) (goal & 0xFF),
                (byte) (goal >> 8),
                (byte) (goal >> 16),
                (byte) goalType
        };
        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 34, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Command 114/135 carrying the caller's bytes unchanged.
     */
    public void sendData114(byte[] payload) {
        byte[] frame = new BleL2Frame().buildFrame((byte) 114, (byte) 135, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Sends the cached weather as three packets in order: UV, pressure and altitude (14/225),
     * today's details (3/48), and, 500 ms later on AppUtils.executor, the four-day forecast
     * (3/129). It logs and sends nothing if the device adapter data is missing or has weather
     * forecast off. It also stops if the cached "weather_info" JSON is empty, Gson yields null, or
     * either the min or max temperature is null.
     */
    public void sendWeatherData(Context app) {
        DeviceAdapterData deviceData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceData == null) {
            LogUtils.logTag(WatchCommandSender.class.getSimpleName(), "sendWeatherData adapter is null");
            return;
        }
        if (!deviceData.getWeatherForecast()) {
            LogUtils.logTag(WatchCommandSender.class.getSimpleName(), "sendWeatherData adapter weather is false");
            return;
        }
        String weatherInfo = (String) SPUtils.get(app, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtils.logTag(WatchCommandSender.class.getSimpleName(), "sendWeatherData weatherInfo is null");
            return;
        }

        HeWeatherBean weatherBean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (weatherBean == null) {
            LogUtils.logTag(WatchCommandSender.class.getSimpleName(), "sendWeatherData weatherBean is null");
            return;
        }

        if (weatherBean.getTempMin() == null || weatherBean.getTempMax() == null) {
            LogUtils.logTag(WatchCommandSender.class.getSimpleName(), "sendWeatherData weatherBean tempMin or tempMax is null");
            return;
        }

        // Only tempMin and tempMax are null-checked above. A null or non-numeric temp, icon, UV
        // index, pressure or altitude throws here, before any packet is sent.
        double tempMin = Double.parseDouble(weatherBean.getTempMin());
        double tempMax = Double.parseDouble(weatherBean.getTempMax());
        double temp = Double.parseDouble(weatherBean.getTemp());
        int icon = Integer.parseInt(weatherBean.getIcon());
        int uv = Integer.parseInt(weatherBean.getUvIndex());
        int pressure = Integer.parseInt(weatherBean.getPressure());
        int altitude = Integer.parseInt(weatherBean.getAltitude());

        int sunriseHour = 0;
        int sunriseMinute = 0;
        String sunriseStr = weatherBean.getSunrise();
        // Splits hour and minute at the colon, so "06:12" gives 6 and 12. An empty value, or one
        // without a colon, leaves both at 0.
        if (!TextUtils.isEmpty(sunriseStr) && sunriseStr.contains(":")) {
            String[] parts = sunriseStr.split(":");
            sunriseHour = Integer.parseInt(parts[0]);
            sunriseMinute = Integer.parseInt(parts[1]);
        }
        int sunsetHour = 0;
        int sunsetMinute = 0;
        String sunsetStr = weatherBean.getSunset();
        if (!TextUtils.isEmpty(sunsetStr) && sunsetStr.contains(":")) {
            String[] parts = sunsetStr.split(":");
            sunsetHour = Integer.parseInt(parts[0]);
            sunsetMinute = Integer.parseInt(parts[1]);
        }
        // Humidity stays 0 when its string is null or empty.
        int humidity = 0;
        String humidityStr = weatherBean.getHumidity();
        if (!TextUtils.isEmpty(humidityStr)) {
            humidity = Integer.parseInt(humidityStr);
        }
        // Pressure is scaled by ten before conversion to two bytes, so 1013 becomes 10130.
        sendUvAndSunTimes((byte) uv,
                ByteUtils.shortToBytesLe(pressure * 10),
                ByteUtils.shortToBytesLe(altitude));

        LogUtils.logTag(WatchCommandSender.class.getSimpleName(), "sendWeatherData:" + weatherInfo);

        sendWeatherDetails(tempMin, tempMax, temp, icon, sunriseHour, sunriseMinute, sunsetHour, sunsetMinute, humidity);
        // The forecast runs on another thread after a 500 ms sleep, so it is queued after the
        // first two packets; weatherBean is effectively final and captured by the Runnable. An
        // interrupt during the sleep is rethrown as RuntimeException on the executor thread, and
        // the forecast is not sent.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    sendDailyForecast(weatherBean.getDaily());
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

            }
        });
    }

    /**
     * Command 112/132 with a leading 1 and the low byte of flag. sendWithFlagZero sends the same
     * command with a leading 0.
     */
    public void sendWithFlag1(int flag) {
        byte[] payload = {1, (byte) flag};
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 132, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    public void sendWithFlagZero(int flag) {
        byte[] payload = {0, (byte) flag};
        byte[] frame = new BleL2Frame().buildFrame((byte) 112, (byte) 132, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }

    /**
     * Six bytes for command 10/-117: enabled as 1 or 0, gameId in four bytes low first, and the
     * low byte of the game type stored in UserOperationManager. Sent through queueDataWithRecord
     * with true.
     */
    public void sendGameSettings(boolean isEnable, int gameId) {
        byte[] payload = new byte[6];

        payload[0] = isEnable ? (byte) 1 : (byte) 0;

        payload[1] = (byte) (gameId & 0xFF);
        payload[2] = (byte) ((gameId >> 8) & 0xFF);
        payload[3] = (byte) ((gameId >> 16) & 0xFF);
        payload[4] = (byte) ((gameId >> 24) & 0xFF);

        int gameType = UserOperationManager.get().getGameType();
        payload[5] = (byte) gameType;

        byte[] frame = new BleL2Frame().buildFrame((byte) 10, (byte) -117, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueDataWithRecord(packet, true);
        sequence++;
    }

    /**
     * Sends command 2/35 with the enabled flag, three single bytes and a four-byte value, low byte
     * first. It then calls sendIntegerWithByte with that value and type 0, so two packets go out
     * and the counter advances by two. sendUserInfo uses the same 2/35 command with a different
     * layout.
     */
    public void sendReminderSettings(boolean enabled, int firstByte, int secondByte,
                                     int thirdByte, int lastFourBytes) {
        byte[] payload = {
                enabled ? (byte) 1 : (byte) 0,
                (byte) firstByte,
                (byte) secondByte,
                (byte) thirdByte,

                (byte) (lastFourBytes & 0xFF),
                (byte) (lastFourBytes >> 8),
                (byte) (lastFourBytes >> 16),
                (byte) (lastFourBytes >> 24)
        };

        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 35, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;

        sendIntegerWithByte(lastFourBytes, 0);
    }

    /**
     * Builds the variable-length profile packet for command 2/35, then, like sendReminderSettings,
     * follows it with sendIntegerWithByte(stepGoal, 0). The fixed fields take 17 bytes and the
     * encoded nickname follows, so a nickname that encodes to 6 bytes makes a 23-byte payload.
     */
    public void sendUserInfo(boolean gender, int age, int height, int weight,
                             int stepGoal, int birthYear, int birthMonth,
                             int birthDay, int uniqueID, String nickname) {

        // The charset name depends on the SDK level: "UnicodeLittleUnmarked" from API 27 (O_MR1)
        // up, "Unicode" below. If the runtime rejects the name, the exception is swallowed and the
        // nickname is sent with length 0.
        String encoding = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                ? "UnicodeLittleUnmarked"
                : "Unicode";

        byte[] nicknameBytes = new byte[0];
        try {
            nicknameBytes = nickname.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
        }

        byte[] payload = new byte[17 + nicknameBytes.length];

        payload[0] = (byte) (gender ? 1 : 0);
        // Age, height and weight get one byte each, keeping the low eight bits, so a height of 180
        // is sent as 0xB4.
        payload[1] = (byte) age;
        payload[2] = (byte) height;
        payload[3] = (byte) weight;

        payload[4] = (byte) (stepGoal & 0xFF);
        payload[5] = (byte) (stepGoal >> 8);
        payload[6] = (byte) (stepGoal >> 16);
        payload[7] = (byte) (stepGoal >> 24);

        // birthYear takes two bytes, low byte first: 1990 (0x07C6) becomes 0xC6, 0x07.
        payload[8] = (byte) (birthYear & 0xFF);
        payload[9] = (byte) (birthYear >> 8);

        payload[10] = (byte) birthMonth;
        payload[11] = (byte) birthDay;

        payload[12] = (byte) (uniqueID & 0xFF);
        payload[13] = (byte) (uniqueID >> 8);
        payload[14] = (byte) (uniqueID >> 16);
        payload[15] = (byte) (uniqueID >> 24);

        // The length field is a single byte, so a nickname over 255 bytes sends a wrapped length
        // while all its bytes are still copied.
        payload[16] = (byte) nicknameBytes.length;

        if (nicknameBytes.length > 0) {
            System.arraycopy(nicknameBytes, 0, payload, 17, nicknameBytes.length);
        }

        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 35, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;

        sendIntegerWithByte(stepGoal, 0);
    }

    /**
     * Maps the language from NumberUtils.getLanguage to the watch's language code and sends it
     * with the 12/24-hour flag as command 2/39. "en" and any language not listed map to 1. "he"
     * and "iw" share 15, and "az" and "bs" share 32.
     */
    public void sendLanguageSettings(Context context) {
        int languageCode;
        int timeFormatFlag;
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // Uses the same rule as sendTimeFormatSettings: a null or empty setting counts as 24-hour.
        boolean is24HourFormat = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);
        timeFormatFlag = !is24HourFormat ? 1 : 0;

        String lang = NumberUtils.getLanguage();
        String country = NumberUtils.getCountry();
        String displayCountry = Locale.getDefault().getDisplayCountry();

        switch (lang) {
            case "ar":
                languageCode = 22;
                break;
            case "az":
            case "bs":
                languageCode = 32;
                break;
            case "bg":
                languageCode = 23;
                break;
            case "cs":
                languageCode = 19;
                break;
            case "da":
                languageCode = 16;
                break;
            case "de":
                languageCode = 4;
                break;
            case "el":
                languageCode = 10;
                break;
            case "es":
                languageCode = 3;
                break;
            case "et":
                languageCode = 41;
                break;
            case "fa":
                languageCode = 31;
                break;
            case "fi":
                languageCode = 26;
                break;
            case "fr":
                languageCode = 6;
                break;
            case "he":
            case "iw":
                languageCode = 15;
                break;
            case "hi":
                languageCode = 35;
                break;
            case "hr":
                languageCode = 38;
                break;
            case "hu":
                languageCode = 21;
                break;
            case "in":
                languageCode = 29;
                break;
            case "it":
                languageCode = 5;
                break;
            case "ja":
                languageCode = 13;
                break;
            case "km":
                languageCode = 43;
                break;
            case "ko":
                languageCode = 28;
                break;
            case "lt":
                languageCode = 40;
                break;
            case "lv":
                languageCode = 39;
                break;
            case "ms":
                languageCode = 33;
                break;
            case "my":
                languageCode = 36;
                break;
            case "nl":
                languageCode = 9;
                break;
            case "no":
                languageCode = 27;
                break;
            case "pl":
                languageCode = 8;
                break;
            case "pt":
                languageCode = 7;
                break;
            case "ro":
                languageCode = 12;
                break;
            case "ru":
                languageCode = 2;
                break;
            case "sk":
                languageCode = 20;
                break;
            case "sl":
                languageCode = 37;
                break;
            case "sr":
                languageCode = 17;
                break;
            case "sv":
                languageCode = 18;
                break;
            case "th":
                languageCode = 24;
                break;
            case "tl":
                languageCode = 42;
                break;
            case "tr":
                languageCode = 11;
                break;
            case "uk":
                languageCode = 25;
                break;
            case "uz":
                languageCode = 34;
                break;
            case "vi":
                languageCode = 30;
                break;
            // For "zh" the code is 14 or 0. It is chosen by comparisons on the country from
            // NumberUtils.getCountry, with the default locale's display country used in the else
            // branch.
            case "zh":

                boolean useTraditionalChinese;
                if (!"".equalsIgnoreCase(country)) {

                    useTraditionalChinese = "".equalsIgnoreCase(country) ||
                            "".equalsIgnoreCase(country) ||
                            "".equalsIgnoreCase(country);

                } else {

                    useTraditionalChinese = "".equals(displayCountry);
                }
                languageCode = useTraditionalChinese ? 14 : 0;
                break;
            case "en":
            default:
                languageCode = 1;
                break;
        }

        // Four bytes: language code, time-format flag (1 for 12-hour), then the fixed values 60
        // and 0.
        byte[] payload = new byte[4];
        payload[0] = (byte) languageCode;

        payload[1] = (byte) timeFormatFlag;

        payload[2] = (byte) 60;
        payload[3] = (byte) 0;

        byte[] frame = new BleL2Frame().buildFrame((byte) 2, (byte) 39, payload);
        byte[] packet = NumberUtils.concat(new BleFrame().buildPacket(sequence, frame), frame);
        BluetoothStateHolder.getInstance().queueSendData(packet);
        sequence++;
    }
}
