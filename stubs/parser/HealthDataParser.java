// Stand-in for the htsmart wristband SDK's history decoder parser.HealthDataParser (htsmart wristband SDK, not served)
package parser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import health.BloodPressureData;
import health.HealthRecord;
import health.HeartRateData;
import health.OxygenData;
import health.SleepData;
import health.SleepItemData;
import health.SportData;
import health.StepData;
import health.TodayTotalData;

/**
 * Decodes the history blocks of HealthPacket. Numbers are little-endian; day records count minutes
 * from the packet's day, the others carry their own time in seconds since 1970.
 */
public class HealthDataParser {

    private static int u8(byte[] b, int i) {
        return b[i] & 0xff;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    private static long u32(byte[] b, int i) {
        return (u16(b, i) | (long) u16(b, i + 2) << 16) & 0xffffffffL;
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 8 bytes a record: minute of day, steps, calories in 0.1 kcal, distance in metres. */
    public static List<StepData> parseStepData(byte[] data, Date date) {
        List<StepData> list = new ArrayList<>();
        long day = dayStart(date);
        for (int i = 0; data != null && i + 8 <= data.length; i += 8) {
            list.add(new StepData(day + u16(data, i) * 60000L, u16(data, i + 2), u16(data, i + 4) / 10f, u16(data, i + 6) / 1000f));
        }
        return list;
    }

    /** 5 bytes a stage: start minute, end minute (both from the packet's day), status. */
    public static List<SleepData> parseSleepData(byte[] data, Date date) {
        List<SleepData> list = new ArrayList<>();
        long day = dayStart(date);
        List<SleepItemData> items = new ArrayList<>();
        for (int i = 0; data != null && i + 5 <= data.length; i += 5) {
            items.add(new SleepItemData(day + u16(data, i) * 60000L, day + u16(data, i + 2) * 60000L, u8(data, i + 4)));
        }
        if (!items.isEmpty()) {
            list.add(new SleepData(day, items));
        }
        return list;
    }

    /** 5 bytes a record: seconds, beats per minute. */
    public static List<HeartRateData> parseHeartRateData(byte[] data) {
        List<HeartRateData> list = new ArrayList<>();
        for (int i = 0; data != null && i + 5 <= data.length; i += 5) {
            list.add(new HeartRateData(u32(data, i) * 1000L, u8(data, i + 4)));
        }
        return list;
    }

    /** 5 bytes a record: seconds, saturation in percent. */
    public static List<OxygenData> parseOxygenData(byte[] data) {
        List<OxygenData> list = new ArrayList<>();
        for (int i = 0; data != null && i + 5 <= data.length; i += 5) {
            list.add(new OxygenData(u32(data, i) * 1000L, u8(data, i + 4)));
        }
        return list;
    }

    /** 6 bytes a record: seconds, systolic, diastolic. */
    public static List<BloodPressureData> parseBloodPressureData(byte[] data) {
        List<BloodPressureData> list = new ArrayList<>();
        for (int i = 0; data != null && i + 6 <= data.length; i += 6) {
            list.add(new BloodPressureData(u32(data, i) * 1000L, u8(data, i + 4), u8(data, i + 5)));
        }
        return list;
    }

    /** Raw blocks carry no records the app keeps; their bytes are handed back unchanged. */
    public static byte[] parseRawData(byte[] data) {
        return data;
    }

    /** seconds, heart rate, oxygen, systolic, diastolic. */
    public static HealthRecord parseHealthRecord(byte[] data) {
        return new HealthRecord(u32(data, 0) * 1000L, u8(data, 4), u8(data, 5), u8(data, 6), u8(data, 7));
    }

    /** 12 bytes a workout: start minute, duration in seconds, steps, distance in metres, calories in 0.1 kcal. */
    public static List<SportData> parseSportData(byte[] data, Date date) {
        List<SportData> list = new ArrayList<>();
        long day = dayStart(date);
        for (int i = 0; data != null && i + 12 <= data.length; i += 12) {
            list.add(new SportData(day + u16(data, i) * 60000L, u16(data, i + 2), (int) u32(data, i + 4), u16(data, i + 8) / 1000f, u16(data, i + 10) / 10f));
        }
        return list;
    }

    /** steps, distance in metres, calories in 0.1 kcal, heart rate; the time is the moment of decoding. */
    public static TodayTotalData parseTodayTotalData(byte[] data) {
        return new TodayTotalData(System.currentTimeMillis(), (int) u32(data, 0), u16(data, 4) / 1000f, u16(data, 6) / 10f, u8(data, 8));
    }
}
