/*
 * Holds a weather view made of two titles, a temperature unit code, a day value, one optional
 * DayWeather and an optional list of DailyWeather, and packs it with unPack into a byte frame. The
 * frame holds a one-byte length and bytes for each title, one byte each for tempUnit and
 * weatherDay, then the DayWeather bytes if present, then every DailyWeather's bytes in list order.
 * The nested objects supply their own encoding; this class only concatenates it, and it writes no
 * count of daily entries.
 */
package com.cylalia.lib_core.bean.alexa;

import com.cylalia.lib_core.tool.LogUtils;

import java.util.List;

public class Weather {
    private String TAG = "Weather";
    private String mainTitle;//MainTitleLen 1  MainTitle MainTitleLen
    private String subTitle;//SubTitleLen  1   SubTitle   SubTitleLen
    private int tempUnit;//1
    private int weatherDay;//1
    private DayWeather dayWeather;
    private List<DailyWeather> dailyWeathers;

    public List<DailyWeather> getDailyWeathers() {
        return dailyWeathers;
    }

    public DayWeather getDayWeather() {
        return dayWeather;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public int getWeatherDay() {
        return weatherDay;
    }

    public void setDailyWeathers(List<DailyWeather> dailyWeathers) {
        this.dailyWeathers = dailyWeathers;
    }

    public void setDayWeather(DayWeather dayWeather) {
        this.dayWeather = dayWeather;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setWeatherDay(int weatherDay) {
        this.weatherDay = weatherDay;
    }

    @Override
    public String toString() {
        return "Weather{" +
                "mainTitle='" + mainTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", tempUnit=" + tempUnit +
                ", weatherDay=" + weatherDay +
                ", dayWeather=" + dayWeather +
                ", dailyWeathers=" + dailyWeathers +
                '}';
    }

    /**
     * Both titles must be non-null, while dayWeather and dailyWeathers may be null and then add
     * nothing to the frame.
     */
    public byte[] unPack() {
        byte[] mainByte = this.mainTitle.getBytes();
        byte[] subByte = this.subTitle.getBytes();
        int len1 = mainByte.length;
        int len2 = subByte.length;

        int dayLen = 0;
        byte[] dayBytes = null;
        if (this.dayWeather != null) {
            dayBytes = this.dayWeather.unPack();
            dayLen = dayBytes.length;
        }
        int dailyLen = 0;
        if (this.dailyWeathers != null) {
            for (DailyWeather weather : this.dailyWeathers) {
                int i = weather.unPack().length;
                dailyLen += i;
            }
        }

        // The four extra bytes are the two title length prefixes plus the tempUnit and weatherDay
        // bytes; for example titles "X" and "YZ" with no nested data give 4 + 1 + 2 = 7 bytes.
        int dataLen = 4 + len1 + len2 + dayLen + dailyLen;
        byte[] data = new byte[dataLen];
        int index = 0;
        data[index++] = (byte) (len1 & 0xFF);
        System.arraycopy(mainByte, 0, data, index, len1);
        index += len1;
        data[index++] = (byte) (len2 & 0xFF);
        System.arraycopy(subByte, 0, data, index, len2);
        index += len2;
        // Only the low 8 bits of tempUnit and weatherDay are kept, as with each title length, so
        // each value must stay within 0 to 255.
        data[index++] = (byte) (this.tempUnit & 0xFF);
        data[index++] = (byte) (this.weatherDay & 0xFF);

        if (dayLen > 0)
            System.arraycopy(dayBytes, 0, data, index, dayLen);
        index += dayLen;
        LogUtils.log(TAG, "len1 = " + len1 + "len2 = " + len2 + "len3 = " + dayLen);
        // Each DailyWeather is packed a second time here, so its unPack must return the same
        // length it returned during sizing above, or the copies will not match the buffer.
        if (dailyLen > 0) {
            for (DailyWeather weather : this.dailyWeathers) {
                byte[] weatherByte = weather.unPack();
                System.arraycopy(weatherByte, 0, data, index, weatherByte.length);
                index += weatherByte.length;
                LogUtils.log(TAG, "len4 = " + weatherByte.length);
            }
        }

        return data;
    }
}
