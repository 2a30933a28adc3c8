package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The byte order and checksum of the watch protocol, and the cycle calendar sent to the watch. */
public class NumberUtilsTest {

    @Test
    public void multiByteValuesAreWrittenAndReadLowByteFirst() {
        byte[] data = new byte[10];
        int offset = NumberUtils.putShort(data, 0, (short) 0x1234);
        offset = NumberUtils.putInt(data, offset, 0x89ABCDEF);
        offset = NumberUtils.putLong(data, offset, 0x1_0000_0102L);
        assertEquals(10, offset);
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xEF, (byte) 0xCD, (byte) 0xAB, (byte) 0x89, 0x02, 0x01, 0x00, 0x00}, data);

        assertEquals(0x1234, NumberUtils.readUnsignedShortLe(data, 0));
        assertEquals(0x89ABCDEF, NumberUtils.readInt(data, 2));
        assertEquals(0x89ABCDEFL, NumberUtils.readUnsignedIntLe(data, 2));
        assertEquals(0x0102, NumberUtils.readUnsignedIntLe(data, 6));
        // The signed 16-bit read keeps the sign: EF CD is -12817.
        assertEquals((short) 0xCDEF, NumberUtils.getInt16(data, 2));
        assertEquals(0xCDEF, NumberUtils.readUnsignedShortLe(data, 2));
    }

    @Test
    public void crcContinuesAcrossBuffersAndMatchesTheCheckValue() {
        byte[] whole = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x31C3, NumberUtils.crc16(whole));
        assertEquals(0x31C3, NumberUtils.checksum(whole));
        int running = NumberUtils.crc16Update(Arrays.copyOfRange(whole, 0, 4), 0);
        assertEquals(0x31C3, NumberUtils.crc16Update(Arrays.copyOfRange(whole, 4, 9), running));
        assertEquals(0, NumberUtils.crc16(new byte[0]));
    }

    @Test
    public void repeatDaysBecomeAMondayFirstMask() {
        assertEquals((byte) 0b0000101, NumberUtils.weekToByte("1010000"));
        assertEquals((byte) 0b1000000, NumberUtils.weekToByte("0000001"));
        assertEquals(0, NumberUtils.weekToByte(""));
    }

    @Test
    public void cycleDaysArePeriodPredictionOvulationAndSafe() {
        // A 28-day cycle with 5 days of period, starting on 2024-03-01.
        assertEquals(0, NumberUtils.getDayType("2024-03-01", "2024-03-05", 28, 5));
        assertEquals(2, NumberUtils.getDayType("2024-03-01", "2024-03-06", 28, 5));
        assertEquals(3, NumberUtils.getDayType("2024-03-01", "2024-03-10", 28, 5));
        assertEquals(3, NumberUtils.getDayType("2024-03-01", "2024-03-19", 28, 5));
        assertEquals(2, NumberUtils.getDayType("2024-03-01", "2024-03-20", 28, 5));
        assertEquals(1, NumberUtils.getDayType("2024-03-01", "2024-03-29", 28, 5));
        assertEquals(-1, NumberUtils.getDayType("2024-03-01", "2024-02-29", 28, 5));
        // The day of the cycle sent to the watch counts from the latest start.
        assertEquals(1, NumberUtils.calcMenstrualDay(Arrays.asList("2024-02-02"), "2024-03-01", "2024-03-01", 28, 5));
        assertEquals(29, NumberUtils.calcMenstrualDay(Arrays.asList("2024-02-02"), "2024-03-10", "2024-03-01", 30, 5));
        assertEquals(0, NumberUtils.calcMenstrualDay(Arrays.asList(), "2024-03-10", "2024-03-01", 30, 5));
    }
}
