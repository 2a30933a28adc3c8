/*
 * Holds one day of a forecast: a numeric type, max and min temperatures and three strings for
 * date, day and description, and packs them into a length-prefixed byte array with unPack.
 */
package com.cylalia.lib_core.bean.alexa;

public class DailyWeather {
    private int type;
    private int maxTemp;
    private int minTemp;
    private String dateStr;
    private String dayStr;
    private String des;

    public String getDateStr() {
        return dateStr;
    }

    public String getDayStr() {
        return dayStr;
    }

    public String getDes() {
        return des;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getType() {
        return type;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DailyWeather{" +
                "type=" + type +
                ", maxTemp=" + maxTemp +
                ", minTemp=" + minTemp +
                ", dateStr='" + dateStr + '\'' +
                ", dayStr='" + dayStr + '\'' +
                ", des=" + des +
                '}';
    }

    /**
     * Layout: total length, type, max/min temperature (2 bytes each, low first),
     * then date, day and description, each prefixed by its one-byte length.
     */
    public byte[] unPack() {
        // getBytes uses the platform default charset, and a null dateStr, dayStr or des throws
        // NullPointerException here.
        byte[] dateStrTemp = dateStr.getBytes();
        byte[] dayStrTemp = dayStr.getBytes();
        byte[] desTemp = des.getBytes();


        int dateStrLen = dateStrTemp.length;
        int dayStrLen = dayStrTemp.length;
        int desLen = desTemp.length;
        int _strLen = dateStrLen + dayStrLen + desLen;
        // One leading length byte plus 9 fixed bytes (type, two temperatures, three length bytes)
        // plus the strings; for example date 5, day 3 and description 4 bytes give 22 bytes.
        byte[] param = new byte[1 + _strLen + 9];
        // Counts every byte after itself, 21 in that example; the byte cast keeps only the low 8
        // bits, so totals above 255 wrap.
        param[0] = (byte) (_strLen + 9);
        param[1] = (byte) (type);
        param[2] = (byte) ((type >> 8) & 0xff);

        // Temperatures are written low byte first; a negative value such as -5 becomes 0xFB, 0xFF.
        param[3] = (byte) (maxTemp);
        param[4] = (byte) ((maxTemp >> 8) & 0xff);

        param[5] = (byte) (minTemp);
        param[6] = (byte) ((minTemp >> 8) & 0xff);

        param[7] = (byte) (dateStrLen);
        System.arraycopy(dateStrTemp, 0, param, 7 + 1, dateStrLen);
        // Each string's length byte sits right after the previous string, so offsets shift with
        // dateStrLen and dayStrLen.
        param[7 + dateStrLen + 1] = (byte) (dayStrLen);
        System.arraycopy(dayStrTemp, 0, param, 8 + dateStrLen + 1, dayStrLen);
        param[8 + dateStrLen + dayStrLen + 1] = (byte) (desLen);
        System.arraycopy(desTemp, 0, param, 9 + dateStrLen + dayStrLen + 1, desLen);

        return param;
    }
}
