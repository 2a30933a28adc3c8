/*
 * Holds the current day's weather: a flag, a numeric type, current, min and max temperatures and
 * tts and description strings, packed by unPack into a byte array with a two-byte length prefix.
 */
package com.cylalia.lib_core.bean.alexa;

public class DayWeather {
    private int flag;
    private int type;
    private int curTemp;
    private int minTemp;
    private int maxTemp;
    private String tts;
    private String des;

    public int getCurTemp() {
        return curTemp;
    }

    public String getDes() {
        return des;
    }

    public int getFlag() {
        return flag;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public String getTts() {
        return tts;
    }

    public int getType() {
        return type;
    }

    public void setCurTemp(int curTemp) {
        this.curTemp = curTemp;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DayWeather{" +
                "flag=" + flag +
                ", type=" + type +
                ", curTemp=" + curTemp +
                ", minTemp=" + minTemp +
                ", maxTemp=" + maxTemp +
                ", tts='" + tts + '\'' +
                ", des='" + des + '\'' +
                '}';
    }

    /**
     * Layout: two-byte length of the rest, flag, type and current/max/min temperature
     * (2 bytes each, low first), then tts and description, each prefixed by its one-byte length.
     */
    public byte[] unPack() {
        // getBytes uses the platform default charset; a null tts or des throws
        // NullPointerException.
        byte[] debugTtsTemp = tts.getBytes();
        byte[] debugDesTemp = des.getBytes();

        int ttslen = debugTtsTemp.length;
        int deslen = debugDesTemp.length;
        int _strlen = ttslen + deslen;
        // Two length bytes, 9 fixed bytes (flag, type, three temperatures), one tts length byte,
        // the strings and one description length byte; tts of 6 and des of 4 bytes give 23.
        byte[] param = new byte[2 + 9 + 1 + _strlen + 1];
        // The prefix counts the 21 bytes that follow it in that example and, unlike DailyWeather,
        // uses two bytes so it can exceed 255.
        param[0] = (byte) ((9 + 1 + _strlen + 1) & 0xff);
        param[1] = (byte) (((9 + 1 + _strlen + 1) >> 8) & 0xff);

        param[2] = (byte) flag;
        param[3] = (byte) type;
        param[4] = (byte) ((type >> 8) & 0xff);

        param[5] = (byte) (curTemp);
        param[6] = (byte) ((curTemp >> 8) & 0xff);

        // Max is written before min, the reverse of the field order, so readers must follow this
        // byte order.
        param[7] = (byte) (maxTemp);
        param[8] = (byte) ((maxTemp >> 8) & 0xff);

        param[9] = (byte) (minTemp);
        param[10] = (byte) ((minTemp >> 8) & 0xff);

        // Each string length is a single byte, so a tts or description over 255 bytes keeps only
        // the low 8 bits of its length.
        param[11] = (byte) (ttslen);
        System.arraycopy(debugTtsTemp, 0, param, 12, ttslen);
        param[12 + ttslen] = (byte) (deslen);
        System.arraycopy(debugDesTemp, 0, param, 13 + ttslen, deslen);

        return param;
    }
}
