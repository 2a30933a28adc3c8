/*
 * Holds one alarm, reminder or timer entry and packs it into a byte array with unPack. Getters and
 * setters only store values; unPack reads enable, time, loopCount, loopPause and reminder, and
 * writes a 28-byte header followed by the UTF-8 reminder bytes.
 */
package com.cylalia.lib_core.bean.alexa;

import java.nio.charset.StandardCharsets;

/**
 * Describe : 闹钟数据体
 */
public class Alert {

    /**
     * 0-闹钟 1-提醒 2-计时器 3-倒计时
     */
    private int key;

    /**
     * 0-删除 1-新建/修改开启 2-修改关闭
     */
    private int enable;

    /**
     * Not read by unPack, so it never appears in the packed bytes.
     */
    private String tokenMd5;

    /**
     * 闹钟/提醒(毫秒),计时器(时:分:秒)
     */
    private long time;

    /**
     * (仅闹钟)-闹钟重复次数
     */
    private int loopCount;

    /**
     * (仅闹钟)-重复间隔(毫秒)
     */
    private int loopPause;

    /**
     * (仅提醒)-提醒内容
     */
    private String reminder;

    public int getEnable() {
        return enable;
    }

    public int getKey() {
        return key;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getLoopPause() {
        return loopPause;
    }

    public String getReminder() {
        return reminder;
    }

    public long getTime() {
        return time;
    }

    public String getTokenMd5() {
        return tokenMd5;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setLoopPause(int loopPause) {
        this.loopPause = loopPause;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTokenMd5(String tokenMd5) {
        this.tokenMd5 = tokenMd5;
    }

    @Override
    public String toString() {
        return "Alert{" +
                "key=" + key +
                ", enable=" + enable +
                ", tokenMd5='" + tokenMd5 + '\'' +
                ", time=" + time +
                ", loopCount=" + loopCount +
                ", loopPause=" + loopPause +
                ", reminder='" + reminder + '\'' +
                '}';
    }

    /**
     * Multi-byte values go low byte first; bytes 1 to 16 stay 0 because key and tokenMd5 are never
     * written, and a null or an empty reminder both yield the plain 28-byte form with length 0.
     */
    public byte[] unPack() {
        byte[] remindTemp = null;
        byte[] param = null;
        if (reminder != null) {
            remindTemp = reminder.getBytes(StandardCharsets.UTF_8);
            int remindLen = remindTemp.length;
            // Header size 28 plus the reminder bytes; the reminder starts right after the two
            // length bytes, at offset 28.
            param = new byte[28 + remindLen];
            param[0] = (byte) enable;
            // Only the low 32 bits of the long time are written; for example 90000 becomes 0x90,
            // 0x5F, 0x01, 0x00.
            param[17] = (byte) (time & 0xff);
            param[18] = (byte) ((time >> 8) & 0xff);
            param[19] = (byte) ((time >> 16) & 0xff);
            param[20] = (byte) ((time >> 24) & 0xff);

            // loopCount takes a single byte, so values above 255 keep only their low 8 bits.
            param[21] = (byte) loopCount;
            param[22] = (byte) (loopPause & 0xff);
            param[23] = (byte) ((loopPause >> 8) & 0xff);
            param[24] = (byte) ((loopPause >> 16) & 0xff);
            param[25] = (byte) ((loopPause >> 24) & 0xff);

            // The length counts UTF-8 bytes, not characters: a three-character Chinese reminder
            // gives 9, so the array is 37 bytes with 9 and 0 here.
            param[26] = (byte) remindLen;
            param[27] = (byte) ((remindLen >> 8) & 0xff);
            System.arraycopy(remindTemp, 0, param, 28, remindLen);
        } else {
            param = new byte[28];
            param[0] = (byte) enable;
            param[17] = (byte) (time & 0xff);
            param[18] = (byte) ((time >> 8) & 0xff);
            param[19] = (byte) ((time >> 16) & 0xff);
            param[20] = (byte) ((time >> 24) & 0xff);

            param[21] = (byte) loopCount;
            param[22] = (byte) (loopPause & 0xff);
            param[23] = (byte) ((loopPause >> 8) & 0xff);
            param[24] = (byte) ((loopPause >> 16) & 0xff);
            param[25] = (byte) ((loopPause >> 24) & 0xff);
            param[26] = (byte) 0;
            param[27] = (byte) 0;
        }
        return param;
    }
}
