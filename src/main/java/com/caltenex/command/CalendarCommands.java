/*
 * Builds calendar-event command packets, each run through CommandCodec.encode under command code
 * 0xB9. The event-specific methods put a leading byte of 8 before an action byte and a one-byte
 * event id. setEvent also adds a length-prefixed UTF-8 title capped by truncateTitle, the start
 * and end clock fields and a four-byte time value. The class holds no state, so calls may come in
 * any order.
 */
package com.caltenex.command;

import android.text.TextUtils;

import com.caltenex.ble.conn.bean.CRPCalendarEventInfo;
import com.caltenex.util.ByteUtils;

import java.nio.charset.StandardCharsets;

public class CalendarCommands {

    public static final byte EVENT_TYPE_UPDATE = 1;
    public static final byte EVENT_TYPE_REMOVE = 3;
    public static final byte EVENT_TYPE_SYNC = 5;
    public static final byte EVENT_TYPE_CLEAR = 6;
    public static final byte EVENT_TYPE_ADD = 8;

    private static final byte EVENT_FLAG_PLACEHOLDER = 2;
    private static final byte EVENT_FLAG_RESERVED = 4;
    private static final byte EVENT_TYPE_DELETE_PLACEHOLDER = 0;

    private static final int MAX_TITLE_BYTES = 200;

    private CalendarCommands() {
    }

    /**
     * Reset calendar events
     */
    public static byte[] clearEvents() {
        return CommandCodec.encode((byte) 0xB9, new byte[]{});
    }

    /**
     * Query calendar events
     */
    public static byte[] queryEvents() {
        return CommandCodec.encode((byte) 0xB9, new byte[]{});
    }

    /**
     * Delete calendar event
     *
     * @param eventId event id
     */
    public static byte[] deleteEvent(int eventId) {
        // The payload is [8, 2, id]. Only the low eight bits of eventId survive the cast, so id
        // 258 is sent as 2.
        return CommandCodec.encode((byte) 0xB9, new byte[]{
                EVENT_TYPE_ADD,
                EVENT_FLAG_PLACEHOLDER,
                (byte) eventId
        });
    }

    /**
     * Query calendar event
     *
     * @param eventId event id
     */
    public static byte[] queryEvent(int eventId) {
        // Same shape as deleteEvent but with 1 as the action byte: [8, 1, id].
        return CommandCodec.encode((byte) 0xB9, new byte[]{
                EVENT_TYPE_ADD,
                EVENT_TYPE_UPDATE,
                (byte) eventId
        });
    }

    /**
     * Set calendar event
     */
    public static byte[] setEvent(CRPCalendarEventInfo calendarEventInfo) {
        // A null event gives a null packet rather than an exception, so callers must check the
        // result before sending it.
        if (calendarEventInfo == null) {
            return null;
        }

        byte[] titleBytes = truncateTitle(calendarEventInfo.getTitle(), MAX_TITLE_BYTES);

        int index = 0;
        // The array holds four header bytes, the title, four clock bytes and four bytes for the
        // time value: 4 + n + 4 + 4 = 12 + n. The title cap of 200 keeps n within one unsigned
        // length byte.
        byte[] calendarData = new byte[12 + titleBytes.length];
        calendarData[index++] = EVENT_TYPE_ADD;
        calendarData[index++] = EVENT_TYPE_DELETE_PLACEHOLDER;
        calendarData[index++] = (byte) calendarEventInfo.getId();
        calendarData[index++] = (byte) titleBytes.length;
        System.arraycopy(titleBytes, 0, calendarData, index, titleBytes.length);
        index += titleBytes.length;

        calendarData[index++] = (byte) calendarEventInfo.getStartHour();
        calendarData[index++] = (byte) calendarEventInfo.getStartMinute();
        calendarData[index++] = (byte) calendarEventInfo.getEndHour();
        calendarData[index++] = (byte) calendarEventInfo.getEndMinute();

        // These bytes are written into the last four slots, and the array has no room beyond them.
        byte[] timeBytes = ByteUtils.uint32ToBytes(calendarEventInfo.getTime());
        System.arraycopy(timeBytes, 0, calendarData, index, timeBytes.length);
        return CommandCodec.encode((byte) 0xB9, calendarData);
    }

    private static byte[] truncateTitle(String title, int maxBytes) {
        // A null or empty title becomes a single space, so the length byte is never zero.
        String safeTitle = TextUtils.isEmpty(title) ? " " : title;
        // Each pass drops one UTF-16 char and re-encodes until the UTF-8 length is at most
        // maxBytes. A 201-character ASCII title loses one char and ends at 200 bytes.
        while (maxBytes < safeTitle.getBytes(StandardCharsets.UTF_8).length) {
            safeTitle = safeTitle.substring(0, safeTitle.length() - 1);
        }
        return safeTitle.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] setEventState(boolean isOn, int eventId) {
        return CommandCodec.encode((byte) 0xB9, new byte[]{});
    }

    /**
     * Sync calendar events
     */
    public static byte[] syncEvents() {
        return CommandCodec.encode((byte) 0xB9, new byte[]{});
    }
}
