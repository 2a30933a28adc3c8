/*
 * Turns the byte packets of a device's sport records into a list of SportDetailData and hands that
 * list to a registered callback. A summary packet (type 0xAA) starts a new record and first stores
 * the previous one; trajectory (0xB0), step (0xB2) and heart-rate (0xB3) packets append entries to
 * text buffers shared by the current record. A packet marked as last stores the current record,
 * delivers all records and empties the state, but only when a callback is set. Detail packets that
 * arrive before any summary stay in the buffers and end up in the first record.
 */
package com.cylalia.lib_core.common;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppLifecycleTracker {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile AppLifecycleTracker instance;

    public static AppLifecycleTracker getInstance(){
        if (instance == null){
            synchronized (AppLifecycleTracker.class){
                if (instance == null){
                    instance =  new AppLifecycleTracker();
                }
            }
        }
        return instance;
    }


    /**
     * Completed records waiting for delivery.
     */
    private List<SportDetailData> details;

    /**
     * Record being filled; null until a summary packet arrives and after every reset.
     */
    private SportDetailData sportDetail;

    /**
     * Drops stored and pending data without calling the callback.
     */
    public void clear(){
        details.clear();
        resetBuffers();
    }

    public AppLifecycleTracker(){
        details = new ArrayList<>();
    }

    /**
     * Each buffer holds comma-separated entries for the current record, and the fields inside one
     * entry are separated by "|".
     */
    private StringBuffer trajectoryBuffer = new StringBuffer(),       // 轨迹点
            stepBuffer = new StringBuffer(),              // 计步
            paceBuffer = new StringBuffer(),              // 配速
            stepFrequencyBuffer = new StringBuffer(),    // 步频
            strideBuffer = new StringBuffer(),            // 步幅
            altitudeBuffer = new StringBuffer(),          // 海拔
            heartBuffer = new StringBuffer();             // 心率

    /**
     * A zero divisor gives 0 instead of an exception; otherwise the quotient is rounded HALF_UP to
     * 15 decimals, e.g. divide(1000, 300) gives 3.333333333333333.
     */
    private double divide(double dividend, double divisor) {
        if ((Math.abs(divisor) - 0.0d) == 0.0d) {
            return 0.0d;
        }
        BigDecimal bigD = BigDecimal.valueOf(dividend);
        return bigD.divide(BigDecimal.valueOf(divisor), 15, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Does not empty the buffers, so each caller follows it with resetBuffers to keep the next
     * record from inheriting this one's text.
     */
    private void flushDetail() {
        if (sportDetail != null) {
            sportDetail.setStepFrequencyDetails(stepFrequencyBuffer.toString());
            sportDetail.setSportTrajectoryDetails(trajectoryBuffer.toString());
            sportDetail.setPaceDetails(paceBuffer.toString());
            sportDetail.setStrideDetails(strideBuffer.toString());
            sportDetail.setStepDetail(stepBuffer.toString());
            sportDetail.setAltitudeDetails(altitudeBuffer.toString());
            sportDetail.setHeartDetails(heartBuffer.toString());
            sportDetail.setCalorieDetails("");
            sportDetail.setSpeedDetails("");
            details.add(sportDetail);
        }
    }

    private void resetBuffers() {
        sportDetail = null;
        heartBuffer.delete(0, heartBuffer.length());
        stepFrequencyBuffer.delete(0, stepFrequencyBuffer.length());
        trajectoryBuffer.delete(0, trajectoryBuffer.length());
        paceBuffer.delete(0, paceBuffer.length());
        strideBuffer.delete(0, strideBuffer.length());
        stepBuffer.delete(0, stepBuffer.length());
        altitudeBuffer.delete(0, altitudeBuffer.length());
    }

    /**
     * Bytes 3 and 4 give a big-endian length and byte 5 the packet type; with 5 or fewer bytes, or
     * a zero length, no data is parsed, but isLast is still honoured below.
     */
    public void parsePacket(boolean isLast, byte[] data){
        // The masks strip sign extension, e.g. data[3]=0x01 and data[4]=0x2C give 300.
        int dataLen = data.length > 5 ? (((data[3] << 8) & 0x0000FF00) | (data[4] & 0x000000FF)) : 0;
        if (dataLen > 0) {
            int sportDataType = data[5] & 0x00FF;
            switch (sportDataType) {
                case 0xAA://运动概要
                {
                    // The summary reads up to index 48, so it needs at least 49 bytes.
                    if (data.length <= 48) {
                        break;
                    }
                    // A new summary means the previous record is complete.
                    if (sportDetail != null) {
                        flushDetail();
                        resetBuffers();
                    }
                    sportDetail = new SportDetailData();
                    // 运动方式
                    byte lastState = data[6];
                    int sportType = data[7] & 0x00FF;
                    // 日期
                    int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", data[8]));
                    String month = String.format(Locale.ENGLISH, "%02d", data[9]);
                    String day = String.format(Locale.ENGLISH, "%02d", data[10]);
                    String hour = String.format(Locale.ENGLISH, "%02d", data[11]);
                    String min = String.format(Locale.ENGLISH, "%02d", data[12]);
                    String second = String.format(Locale.ENGLISH, "%02d", data[13]);

                    // 数值
                    int delTime = NumberUtils.readInt(data, 14);
                    // Duration, distance, calorie and step values each take four bytes, starting
                    // at offsets 14, 18, 22 and 26.
                    int delDis = NumberUtils.readInt(data, 18);
                    int delCal = NumberUtils.readInt(data, 22);
                    int delStep = NumberUtils.readInt(data, 26);
                    byte avgHrate = data[30];
                    // Masked to read as unsigned 0 to 255; this maximum, not the average, becomes
                    // the record's heart value.
                    int maxHrate = data[31] & 0x00FF;

                    byte b32 = data[32];
                    byte b33 = data[33];
                    byte b34 = data[34];
                    byte b35 = data[35];
                    byte b36 = data[36];
                    byte b37 = data[37];
                    byte b38 = data[38];
                    byte b39 = data[39];
                    byte b40 = data[40];
                    byte b41 = data[41];
                    byte b42 = data[42];
                    byte b43 = data[43];
                    byte b44 = data[44];
                    byte b45 = data[45];
                    byte b46 = data[46];
                    byte b47 = data[47];
                    byte b48 = data[48];
                    // For example, bytes 24, 3, 5, 9, 7, 0 give "2024-03-05 09:07:00", which is
                    // the pattern passed to parseTime below.
                    String dateTimes = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + second;
                    sportDetail = new SportDetailData();
                    sportDetail.setMac(UserOperationManager.get().getMac());
                    sportDetail.setMid(UserOperationManager.get().getUid());
                    sportDetail.setDuration(delTime);
                    sportDetail.setPace(NumberUtils.calcPace(delTime, delDis));
                    // Integer division that truncates; a zero step count gives 0 instead of an
                    // exception.
                    sportDetail.setStride(delStep == 0 ? 0 : delDis / delStep);
                    // Steps per minute of duration, e.g. 1800 steps over 600 gives 1800*60/600 =
                    // 180.
                    sportDetail.setCadence(delTime == 0 ? 0 : delStep * 60 / delTime);
                    sportDetail.setDateTimes(dateTimes);
                    sportDetail.setSportTimes(DateUtils.parseTime(dateTimes, "yyyy-MM-dd HH:mm:ss"));
                    sportDetail.setDeviceType(0);
                    sportDetail.setSportType(sportType);

                    sportDetail.setDistance(delDis);
                    sportDetail.setCalorie(delCal);
                    // Speed is distance divided by time, and 0 when time is 0.
                    sportDetail.setSpeed(divide(delDis, delTime));
                    sportDetail.setStepNumber(delStep);

                    sportDetail.setHeart(maxHrate);

                }
                break;
                // Byte 6 holds the entry count and bytes 7 to 10 the unsigned little-endian start
                // time; 11-byte entries follow from byte 11: a time delta, a 4-byte latitude, a
                // 4-byte longitude and a 2-byte altitude.
                case 0xB0://轨迹点
                {
                    if (data.length <= 10) {
                        break;
                    }
                    int count = data[6] & 0x00FF;
                    long time = NumberUtils.readUnsignedIntLe(data, 7);
                    for (int i = 0; i < count; i++) {
                        // The last byte of entry i is i*11+21, so entries that would run past the
                        // array are skipped even if the count claims them; entry 0 needs at least
                        // 22 bytes.
                        if (i * 11 + 21 < data.length) {
                            // Unmasked, so the delta is signed (-128 to 127), and time accumulates
                            // across entries.
                            int delTime = data[i * 11 + 11];
                            time += delTime;
                            int lat = NumberUtils.readInt(data, i * 11 + 12);
                            int lon = NumberUtils.readInt(data, i * 11 + 16);
                            // The coordinates are scaled down by one million, e.g. 31230416
                            // becomes 31.230416.
                            double la = lat * 1.0 / 1000000;
                            double lo = lon * 1.0 / 1000000;
                            int alt = ((data[i * 11 + 20] << 8) & 0x0000FF00) |
                                    (data[i * 11 + 21] & 0x000000FF);
                            if (trajectoryBuffer.length() > 0)
                                trajectoryBuffer.append(",");
                            // Entry format is time|altitude|latitude|longitude, and the altitude
                            // is also kept on its own in altitudeBuffer.
                            trajectoryBuffer.append(time).append("|").append(alt).append("|").append(la).append("|").append(lo);
                            if (altitudeBuffer.length() > 0)
                                altitudeBuffer.append(",");
                            altitudeBuffer.append(alt);
                        }
                    }
                }
                break;
                // Same header as the trajectory packet, followed by 9-byte entries: a signed time
                // delta, a 4-byte step count and a 4-byte distance; i*9+19 is the last byte of
                // entry i.
                case 0xB2://计步
                {
                    if (data.length <= 10) {
                        break;
                    }
                    int count = data[6] & 0x00FF;
                    long time = NumberUtils.readUnsignedIntLe(data, 7);
                    for (int i = 0; i < count; i++) {
                        if (i * 9 + 19 < data.length) {
                            int delTime = data[i * 9 + 11];
                            time += delTime;
                            int delStep = NumberUtils.readInt(data, i * 9 + 12);
                            int delDis = NumberUtils.readInt(data, i * 9 + 16);
                            if (stepBuffer.length() > 0)
                                stepBuffer.append(",");
                            // Entry format is time|steps|distance|, with a trailing separator.
                            stepBuffer.append(time).append("|").append(delStep).append("|").append(delDis).append("|");
                            // 配速
                            int pace = NumberUtils.calcPace(delTime, delDis);
                            // 步频
                            int stepFrequency = delTime == 0 ? 0 : delStep * 60 / delTime;
                            // 步幅
                            int stride = delStep == 0 ? 0 : delDis / delStep;

                            // Pace, frequency and stride use only this entry's deltas and the same
                            // zero guards as the summary, so the three buffers stay index-aligned
                            // with stepBuffer.
                            if (paceBuffer.length() > 0)
                                paceBuffer.append(",");
                            paceBuffer.append(pace);

                            if (stepFrequencyBuffer.length() > 0)
                                stepFrequencyBuffer.append(",");
                            stepFrequencyBuffer.append(stepFrequency);

                            if (strideBuffer.length() > 0)
                                strideBuffer.append(",");
                            strideBuffer.append(stride);

                        }
                    }
                }
                break;
                // Same header, then 2-byte entries of an unsigned time delta and an unsigned rate.
                case 0xB3: //心率
                {
                    if (data.length <= 10) {
                        break;
                    }
                    int count = data[6] & 0x00FF;
                    long time = NumberUtils.readUnsignedIntLe(data, 7);
                    for (int i = 0; i < count; i++) {
                        // This keeps index i*2+12, the rate byte, inside the array, e.g. a 20-byte
                        // packet allows i from 0 to 3.
                        if (i * 2 < data.length - 12) {
                            int delTime = data[i * 2 + 11] & 0x00FF;
                            time += delTime;
                            int hRate = data[i * 2 + 12] & 0x00FF;

                            if (heartBuffer.length() > 0)
                                heartBuffer.append(",");
                            heartBuffer.append(time).append("|").append(hRate);
                        }
                    }
                }
                break;
            }
        }

        // Without a callback, a last packet delivers nothing and the state carries over to later
        // packets.
        if (isLast && callback != null) {
            flushDetail();
            // The callback gets the live list, which is cleared as soon as it returns, so a
            // listener that keeps the records must copy them.
            callback.onDataReady(details);
            details.clear();
            resetBuffers();
        }
    }

    private AppLifecycleCallback callback;

    /**
     * Replaces any earlier listener, and null stops delivery.
     */
    public void setOnSportGpsListener(AppLifecycleCallback callback){
        this.callback = callback;
    }

    /**
     * Receives every record collected up to a last packet.
     */
    public interface AppLifecycleCallback{
        void onDataReady(List<SportDetailData> details);
    }
}
