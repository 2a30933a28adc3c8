/*
 * Sends text commands through BluetoothStateHolder.sendBleData, each framed as "$XBT A D 0
 * <length> <content>#", where length is the content's character count. Fixed commands carry that
 * count as a literal, and commands with variable parts compute it with content.length(). Values
 * come from the default locale, the clock, the system 12/24-hour setting, caller arguments or
 * weather JSON saved in SPUtils.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.CityNameUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.util.List;
import java.util.Locale;

public class WatchCommandSender {
    private static WatchCommandSender instance;

    public static WatchCommandSender getInstance() {
        if (instance == null) {
            synchronized (WatchCommandSender.class) {
                if (instance == null) {
                    instance = new WatchCommandSender();
                }
            }
        }
        return instance;
    }

    public void setC14Option() {
        // The literal 12 equals the length of "X1,SET,C14,0", so changing the text means changing
        // the count too.
        String s = "$XBT A D 0 " + 12 + " " + "X1,SET,C14,0" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }


    public void sendFindDevice() {
        // 21 is the length of "X1,PSET,XFindDevice,1".
        String s = "$XBT A D 0 " + 21 + " " + "X1,PSET,XFindDevice,1" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }
    public void getInfoZero() {
        // 9 matches "X0,XGET,0"; each XGET query with a one-digit code reuses the same count.
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,0" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    public void getInfoFour() {
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,4" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }
    public void setLanguage() {
        // For a default locale of en_US this gives "X1,PSET,XLANG,en_US", length 19.
        String content = "X1,PSET,XLANG,"+Locale.getDefault().toString();
        String s = "$XBT A D 0 " + content.length() + " " + content + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }
    public void getInfoEight() {
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,8" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    public void getInfoOne() {
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,1" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    public void getInfoThree() {
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,3" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }
    public void getSportsInfo() {
        // 14 matches the length of "X0,XGET,SPORTS".
        String s = "$XBT A D 0 " + 14 + " " + "X0,XGET,SPORTS" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }
    public void getInfoTwo() {
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,2" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    public void getInfoNine() {
        String s = "$XBT A D 0 " + 9 + " " + "X0,XGET,9" + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }
    /**
     * 设置日期和时间
     */
    public void setDateTime() {
        long time = System.currentTimeMillis();
        // Milliseconds are cut to whole seconds before DateUtils formats them. The pattern
        // contains a space, which content.length() counts like any other character.
        time = time / 1000;
        String timeStrin = DateUtils.formatTime(time, "yyyyMMdd HHmmss");
        String timeZone = DateUtils.getTimeZone();
        String content = "X1,PSET,XDATETIME," + timeStrin + "," + timeZone;
        String s = "$XBT A D 0 " + content.length() + " " + content + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    /**
     * 设置12/24小时制
     */
    public void setTimeFormat(Context context) {
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        String content = null;
        // A missing or empty setting counts as 24-hour, and any value other than "24" sends 12, as
        // in "X1,PSET,TFMT,12" with length 15.
        if ("24".equals(timeFormat) || TextUtils.isEmpty(timeFormat)) {
            content = "X1,PSET,TFMT," + "24";
        } else {
            content = "X1,PSET,TFMT," + "12";
        }

        String s = "$XBT A D 0 " + content.length() + " " + content + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    /**
     * 设置公制英制
     */
    public void setUnits(boolean isMetric) {
        String content = "X1,PSET,XUNITS,H,W";
        // Metric appends 0 and imperial appends 1, so metric sends "X1,PSET,XUNITS,H,W,0" with
        // length 20.
        if (isMetric) {
            content = content + "," + 0;
        } else {
            content = content + "," + 1;
        }
        String s = "$XBT A D 0 " + content.length() + " " + content + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    /**
     * 设置PS参数
     */
    public void setPsValues(int value, int ps, int mode) {
        // Example: 1, 2, 3 give "X0,PS,SET,1|2|3", with length 15.
        String content = "X0,PS,SET,"
                + value + "|" + ps
                + "|" + mode;
        String s = "$XBT A D 0 " + content.length() + " " + content + "#";
        byte[] encode = s.getBytes();
        BluetoothStateHolder.getInstance().sendBleData(encode);
    }

    /**
     * 设置天气
     */
    public void sendWeather(Context context) {
        String weatherInfo = (String) SPUtils.get(context,
                "weather_info", "");
        String city = UserOperationManager.get().getServerUserInfo().getCity();
        // Nothing is sent when no weather JSON is saved or the user's city is null or empty.
        if (TextUtils.isEmpty(weatherInfo) || city == null || "".equals(city)) {
            return;
        }
        Gson gson = new Gson();
        // Gson throws on malformed JSON, and nothing here catches it, so the exception reaches the
        // caller.
        HeWeatherBean weatherBean = gson.fromJson(weatherInfo, HeWeatherBean.class);
        if (weatherBean == null || weatherBean.getDaily() == null || weatherBean.getDaily().size() <= 0) {
            return;
        }
        List<HeWeatherBean.HeWeatherDetail> dailyList = weatherBean.getDaily();
        // Sends one packet per available day for indices 0 to 4 at most, each tagged with its own
        // index and the next one.
        for (int i = 0; i < 5 && i < dailyList.size(); i++) {
            HeWeatherBean.HeWeatherDetail weather = dailyList.get(i);
            String cityCode = CityNameUtils.convert(city);
            String content = "";
            int currentWeather = i;
            int nextWeather = i + 1;
            String date = weather.getDate();
            int minTemp = weather.getTempMin();
            int maxTemp = weather.getTempMax();
            String code = weather.getWeartherCode();
            String detail = weather.getWeatherStr();
            // With city code C, day 0 yields "C;0,1,<date>,<min>,<max>,<code>,<detail>", which is
            // then prefixed with "X1,XWEATHER;".
            content = cityCode + ";" + currentWeather + "," + nextWeather + "," + date + "," + minTemp + "," + maxTemp
                    + "," + code + "," + detail;
            content = "X1,XWEATHER" + ";" + content;
            // The length is counted in characters before getBytes() encodes the packet.
            content = "$XBT A D 0 " + content.length() + " " + content + "#";
            byte[] encode = content.getBytes();
            BluetoothStateHolder.getInstance().sendBleData(encode);
        }
    }

}
