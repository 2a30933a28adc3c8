package com.cylalia.lib_core.tool;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Number helpers: the watch protocol's byte packing (multi-byte values low byte first), its
 * CRC-16, sport arithmetic, the menstrual cycle calendar, picker lists, and locale checks.
 */
public class NumberUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    // ---- byte packing: every multi-byte value is little-endian (low byte first) ----

    /** Writes value's low 8 bits at offset; returns the offset after it. */
    public static int putByte(byte[] data, int offset, byte value) {
        data[offset] = value;
        return offset + 1;
    }

    /** Writes 2 bytes at offset, low byte first; returns the offset after them. */
    public static int putShort(byte[] data, int offset, short value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        return offset + 2;
    }

    /** Writes 4 bytes at offset, low byte first; returns the offset after them. */
    public static int putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return offset + 4;
    }

    public static int writeInt(byte[] data, int offset, int value) {
        return putInt(data, offset, value);
    }

    /** Writes the low 32 bits of value as 4 bytes, low byte first; returns the offset after them. */
    public static int putLong(byte[] data, int offset, long value) {
        return putInt(data, offset, (int) value);
    }

    /** Writes a 4-byte address at offset, low byte first; returns the header size (4). */
    public static int writeAddressHeader(byte[] data, int offset, int address) {
        return putInt(data, offset, address) - offset;
    }

    /** Unsigned 16-bit value at offset, low byte first. */
    public static int readUnsignedShortLe(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    public static int bytesToShort(byte[] data, int offset) {
        return readUnsignedShortLe(data, offset);
    }

    public static int readShort(byte[] data, int offset) {
        return readUnsignedShortLe(data, offset);
    }

    /** Signed 16-bit value at offset, low byte first. */
    public static int getInt16(byte[] data, int offset) {
        return (short) readUnsignedShortLe(data, offset);
    }

    /** Signed 32-bit value at offset, low byte first. */
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    public static int readIntLe(byte[] data, int offset) {
        return readInt(data, offset);
    }

    /** Unsigned 32-bit value at offset, low byte first. */
    public static long readUnsignedIntLe(byte[] data, int offset) {
        return readInt(data, offset) & 0xFFFFFFFFL;
    }

    public static long readLongLe(byte[] data, int offset) {
        return readUnsignedIntLe(data, offset);
    }

    /** The 8 bytes of value, high byte first. */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * (7 - i)));
        }
        return bytes;
    }

    /** first followed by second. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        return bytes;
    }

    /** size rounded up to a whole number of blocks: alignUp(1000, 256) is 1024. */
    public static int alignUp(int size, int block) {
        return (size + block - 1) / block * block;
    }

    // ---- checks ----

    /**
     * CRC-16 (polynomial 0x1021, MSB first, no final xor) of data, continuing from crc; a running
     * CRC over several buffers equals the CRC of their concatenation.
     */
    public static int crc16Update(byte[] data, int crc) {
        crc &= 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    /** CRC-16 of data from 0: "123456789" gives 0x31C3. */
    public static int crc16(byte[] data) {
        return crc16Update(data, 0);
    }

    public static int calcCrc(byte[] data) {
        return crc16Update(data, 0);
    }

    public static int calcCrc(byte[] data, int crc) {
        return crc16Update(data, crc);
    }

    public static int checksum(byte[] data) {
        return crc16(data);
    }

    public static int checksum(List<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return crc16(bytes);
    }

    /** A block whose last 16 bytes are the MD5 of the bytes before them. */
    public static boolean checkMd5(byte[] data) {
        if (data == null || data.length < 16) {
            return false;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data, 0, data.length - 16);
            return Arrays.equals(md5.digest(), Arrays.copyOfRange(data, data.length - 16, data.length));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    // ---- rounding and formatting ----

    /** Half-up to scale decimals: round(1234.567, 2) is 1234.57. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static double roundToDecimals(double value, int scale) {
        return round(value, scale);
    }

    /** value with scale decimals: formatDecimal(4.97096, 2) is "4.97". */
    public static String formatDecimal(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** Seconds as m'ss": 312 gives 5'12". */
    public static String formatPace(int seconds) {
        return String.format(Locale.ENGLISH, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    public static String formatNumber(long value) {
        return String.valueOf(value);
    }

    /** "AABBCCDDEEFF" with ":" gives "AA:BB:CC:DD:EE:FF"; a MAC that has separators is kept. */
    public static String addSeparator(String mac, String separator) {
        if (mac == null || mac.contains(separator)) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    public static String formatMacAddress(String mac, String separator) {
        return addSeparator(mac, separator);
    }

    public static String join(Collection<?> items, String separator) {
        return TextUtils.join(separator, items);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    // ---- sport ----

    /** Seconds per kilometre from seconds and metres; 0 without distance. */
    public static int calculatePace(double seconds, double metres) {
        return metres <= 0 ? 0 : (int) Math.round(seconds * 1000 / metres);
    }

    public static int calcPace(int seconds, int metres) {
        return calculatePace(seconds, metres);
    }

    /** Kilometres per hour from metres and seconds; 0 without time. */
    public static float calculateSpeed(double metres, int seconds) {
        return seconds <= 0 ? 0 : (float) (metres / 1000 / (seconds / 3600.0));
    }

    /** Metres walked: a stride of 0.415 times the height in cm. */
    public static float stepsToDistance(int steps, int heightCm) {
        return steps * heightCm * 0.415f / 100f;
    }

    // ---- menstrual cycle: day types 0 period, 1 predicted period, 2 safe, 3 ovulation window ----

    private static long daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Calendar a = Calendar.getInstance();
            a.setTime(format.parse(from));
            Calendar b = Calendar.getInstance();
            b.setTime(format.parse(to));
            long fromDay = a.getTimeInMillis() + a.get(Calendar.ZONE_OFFSET) + a.get(Calendar.DST_OFFSET);
            long toDay = b.getTimeInMillis() + b.get(Calendar.ZONE_OFFSET) + b.get(Calendar.DST_OFFSET);
            return Math.floorDiv(toDay, 86400000L) - Math.floorDiv(fromDay, 86400000L);
        } catch (ParseException | NullPointerException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * The type of day (yyyy-MM-dd) in cycles of interval days that start on recentDay with period
     * days of bleeding: the first period is 0, later ones are predicted (1), ovulation is the
     * window from 19 to 10 days before the next period (3), the rest is safe (2); -1 before
     * recentDay or on a date that does not parse.
     */
    public static int getDayType(String recentDay, String day, int interval, int period) {
        long days = daysBetween(recentDay, day);
        if (days < 0 || interval <= 0) {
            return -1;
        }
        long position = days % interval;
        if (position < period) {
            return days < interval ? 0 : 1;
        }
        long ovulation = interval - 14;
        if (position >= ovulation - 5 && position <= ovulation + 4) {
            return 3;
        }
        return 2;
    }

    /**
     * As getDayType, with the recorded period starts (history, yyyy-MM-dd) as well: a day within
     * period days of a recorded start is 0; a day before recentDay is placed in the cycle of the
     * latest recorded start before it (safe or ovulation), or -1 when there is none.
     */
    public static int getDayTypeWithHistory(List history, String recentDay, String day, int interval, int period) {
        String base = null;
        long baseDays = Long.MAX_VALUE;
        if (history != null) {
            for (Object item : history) {
                long days = daysBetween(String.valueOf(item), day);
                if (days >= 0 && days < period) {
                    return 0;
                }
                if (days >= 0 && days < baseDays) {
                    baseDays = days;
                    base = String.valueOf(item);
                }
            }
        }
        long sinceRecent = daysBetween(recentDay, day);
        if (sinceRecent >= 0 || base == null) {
            return getDayType(recentDay, day, interval, period);
        }
        int type = getDayType(base, day, interval, period);
        return type == 1 ? 2 : type;
    }

    public static int getMenstrualStatus(List history, String recentDay, String day, int interval, int period) {
        return getDayTypeWithHistory(history, recentDay, day, interval, period);
    }

    /**
     * The day of the current cycle on today (1 on the first day of a period), counted from the
     * latest start (recentDay or a recorded one) not after today; 0 when there is none.
     */
    public static int calcMenstrualDay(List history, String recentDay, String today, int interval, int period) {
        long days = daysBetween(recentDay, today);
        if (history != null) {
            for (Object item : history) {
                long since = daysBetween(String.valueOf(item), today);
                if (since >= 0 && (days < 0 || since < days)) {
                    days = since;
                }
            }
        }
        if (days < 0 || interval <= 0) {
            return 0;
        }
        return (int) (days % interval) + 1;
    }

    // ---- picker lists ----

    private static List<String> range(int from, int to, int step, boolean twoDigits) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i += step) {
            list.add(twoDigits ? String.format(Locale.ENGLISH, "%02d", i) : String.valueOf(i));
        }
        return list;
    }

    public static List<String> getHourList() {
        return range(0, 23, 1, true);
    }

    public static List<String> getMinuteList() {
        return range(0, 59, 1, true);
    }

    /** "00:00", "01:00" … "23:00"; with halfHours the ":30" times between as well. */
    public static List<String> getTimeList(boolean halfHours) {
        List<String> list = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            list.add(String.format(Locale.ENGLISH, "%02d:00", hour));
            if (halfHours) {
                list.add(String.format(Locale.ENGLISH, "%02d:30", hour));
            }
        }
        return list;
    }

    /** Sedentary reminder intervals in minutes. */
    public static List<String> getSedentaryTimeList() {
        return range(30, 180, 15, false);
    }

    /** Drink reminder intervals in minutes. */
    public static List<String> getDrinkFrequencyList() {
        return range(30, 240, 30, false);
    }

    public static List<String> getCrpDrinkFrequencyList() {
        return range(30, 180, 30, false);
    }

    /** Heart rate measuring intervals in minutes. */
    public static List<String> getHeartFrequencyList() {
        return range(5, 60, 5, false);
    }

    /** Sedentary step thresholds. */
    public static List<String> getStepThresholdList() {
        return range(100, 1000, 100, false);
    }

    public static List<String> getCrpStepThresholdList() {
        return range(50, 500, 50, false);
    }

    /** The last 90 days up to today, yyyy-MM-dd, oldest first. */
    public static List<String> getRecentDayList() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -89);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 90; i++) {
            list.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** Period lengths in days. */
    public static List<String> getPeriodDayList() {
        return range(2, 15, 1, false);
    }

    /** Cycle lengths in days. */
    public static List<String> getIntervalDayList() {
        return range(15, 60, 1, false);
    }

    /** Repeat days "1010000" (Monday first, "1" set) as a mask, bit 0 for Monday. */
    public static byte weekToByte(String week) {
        int mask = 0;
        if (week != null) {
            for (int i = 0; i < week.length() && i < 7; i++) {
                if (week.charAt(i) == '1') {
                    mask |= 1 << i;
                }
            }
        }
        return (byte) mask;
    }

    public static byte cycleToByte(String cycle) {
        return weekToByte(cycle);
    }

    // ---- sizes ----

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppUtils.app.getResources().getDisplayMetrics());
    }

    public static float toPixels(float dp) {
        return dpToPx(dp);
    }

    // ---- text checks ----

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** The number with all but its first three and last four digits shown as '*'. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }

    public static boolean isValidUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://")) && Uri.parse(text).getHost() != null;
    }

    private static long lastClickTime;

    /** True for a second tap within 800 ms of the last accepted one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---- locale and app ----

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemLanguage(Context context) {
        return getLanguage(context);
    }

    public static String getAppLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppLanguage() {
        return getAppLang();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isChineseLanguage() {
        return isChinese();
    }

    public static boolean isChineseLocale() {
        return isChinese();
    }

    public static boolean isChinaRegion() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    /** The map rows are hidden where the map is switched off. */
    public static boolean shouldHideMap() {
        return !AppConfig2.isMapEnabled;
    }

    /** The query suffix web pages get: the app language. */
    public static String getUrlSuffix() {
        return "?lang=" + getAppLang();
    }

    public static String getRequestParam() {
        return getAppLang();
    }

    public static String getVersionName() {
        try {
            PackageInfo info = AppUtils.app.getPackageManager().getPackageInfo(AppUtils.app.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    public static boolean isNotificationServiceEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        for (String name : listeners.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Music sync with the watch is off unless it was switched on. */
    public static boolean isMusicSyncOff(Context context) {
        return !(Boolean) SPUtils.get(context, "music_sync", Boolean.FALSE);
    }

    public static boolean isGoogleFitSupported(Context context) {
        return AppUtils.isPackageInstalled(context, "com.google.android.apps.fitness");
    }

    /** The contact name of a phone number, or "" when no contact has it. */
    public static String getContactName(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return "";
    }
}
