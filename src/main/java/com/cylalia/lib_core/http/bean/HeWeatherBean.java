/*
 * Weather data holder with three levels: current conditions in the outer fields, per-day
 * HeWeatherDetail entries in daily, and per-hour HeWeatherHourDetail entries in hour. Most
 * readings are kept as Strings, so any arithmetic needs parsing first, while text, pop, lat and
 * lng are numeric. The two inner classes are non-static, so each instance is tied to an enclosing
 * HeWeatherBean and must be created through one, for example bean.new HeWeatherDetail(). Only
 * HeWeatherDetail adds logic: it maps its integer icon to a code string and an English
 * description.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class HeWeatherBean {

    /**
     * The current temperature and its min and max are Strings here, while HeWeatherDetail keeps
     * its min and max as ints, so the two levels need conversion before they can be compared.
     */
    private String temp;
    private String tempMin;
    private String tempMax;
    /**
     * icon here is a String, while HeWeatherDetail.icon is an int; only the daily entry converts
     * its icon, through getWeartherCode and getWeatherStr.
     */
    private String icon;
    private String iconCode;
    private String pressure;
    private String seaLevel;
    private String grndLevel;
    private String uvIndex;
    private String altitude;
    /**
     * sunrise and sunset are stored as given, with no time parsing; each daily entry has its own
     * sunrise and sunset fields.
     */
    private String sunrise;
    private String sunset;
    private String humidity;
    /**
     * Daily forecast entries, stored and returned by reference; null until setDaily is called.
     */
    private List<HeWeatherDetail> daily;

    /**
     * An int here and in both inner classes; no method in this file turns it into words, and an
     * unset value reads 0.
     */
    private int text;

    private String feelsLike;
    private String dew;
    private String windDir;
    private String windSpeed;
    private String aqi;
    /**
     * pop is an int here and in HeWeatherDetail but a String in HeWeatherHourDetail, so values
     * can't be copied between levels without conversion.
     */
    private int pop;
    private String vis;
    /**
     * lat and lng are the only doubles; when unset they read 0.0, which can't be told apart from a
     * real 0.0 coordinate.
     */
    private double lat;
    private double lng;
    /**
     * Hourly entries, kept separately from daily; null until setHour is called.
     */
    private List<HeWeatherHourDetail> hour;

    public String getAltitude() {
        return altitude;
    }

    public String getAqi() {
        return aqi;
    }

    public List<HeWeatherDetail> getDaily() {
        return daily;
    }

    public String getDew() {
        return dew;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getGrndLevel() {
        return grndLevel;
    }

    public List<HeWeatherHourDetail> getHour() {
        return hour;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconCode() {
        return iconCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getPop() {
        return pop;
    }

    public String getPressure() {
        return pressure;
    }

    public String getSeaLevel() {
        return seaLevel;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public int getText() {
        return text;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    public String getVis() {
        return vis;
    }

    public String getWindDir() {
        return windDir;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setDaily(List<HeWeatherDetail> daily) {
        this.daily = daily;
    }

    public void setDew(String dew) {
        this.dew = dew;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setGrndLevel(String grndLevel) {
        this.grndLevel = grndLevel;
    }

    public void setHour(List<HeWeatherHourDetail> hour) {
        this.hour = hour;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setSeaLevel(String seaLevel) {
        this.seaLevel = seaLevel;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public void setText(int text) {
        this.text = text;
    }

    public void setUvIndex(String uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setVis(String vis) {
        this.vis = vis;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }


    /**
     * One day's entry. tempMax and tempMin are ints here, although the outer class keeps its own
     * as Strings, and icon is an int that drives getWeartherCode and getWeatherStr. As a
     * non-static inner class, it holds a hidden reference to the enclosing HeWeatherBean.
     */
    public class HeWeatherDetail {
        private String date;
        private int tempMax;
        private int tempMin;
        /**
         * Only 1, 2 and 3 get their own results in the two mapping methods; 0, negative numbers
         * and every other value fall through to the clear-sky defaults.
         */
        private int icon;
        private String iconCode;
        private String pressure;
        private String uvIndex;
        private String sunrise;
        private String sunset;
        private String humidity;
        private int pop;
        private String dew;
        private int text;

        public String getDate() {
            return date;
        }

        public String getDew() {
            return dew;
        }

        public String getHumidity() {
            return humidity;
        }

        public int getIcon() {
            return icon;
        }

        public String getIconCode() {
            return iconCode;
        }

        public int getPop() {
            return pop;
        }

        public String getPressure() {
            return pressure;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        public int getTempMax() {
            return tempMax;
        }

        public int getTempMin() {
            return tempMin;
        }

        public int getText() {
            return text;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        // icon: 1 多云, 2 阵雨, 3 雪, 其他为晴
        public String getWeartherCode() {
            // Starts from the default and overwrites it only in the three cases, so an unknown
            // icon returns "01d"; for example, icon 2 returns "09d" and icon 7 returns "01d".
            String code = "01d";
            // Each case must keep its break; without one, icon 1 would fall through and end with
            // the next case's code, "09d".
            switch (icon) {
                case 1:
                    code = "03d";
                    break;
                case 2:
                    code = "09d";
                    break;
                case 3:
                    code = "13d";
                    break;
                default:
                    break;
            }
            return code;
        }

        public String getWeatherStr() {
            // Uses the same default-then-override pattern as getWeartherCode, and its cases must
            // stay aligned with that method: icon 3 gives "snow" here and "13d" there, and icon 0
            // gives "clear sky" and "01d".
            String str = "clear sky";
            switch (icon) {
                case 1:
                    str = "scattered clouds";
                    break;
                case 2:
                    str = "shower rain";
                    break;
                case 3:
                    str = "snow";
                    break;
                default:
                    break;
            }
            return str;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDew(String dew) {
            this.dew = dew;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        /**
         * Accepts any int; both mapping methods read the value again each time they run, so a
         * later setIcon changes both results.
         */
        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setIconCode(String iconCode) {
            this.iconCode = iconCode;
        }

        public void setPop(int pop) {
            this.pop = pop;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setSunrise(String sunrise) {
            this.sunrise = sunrise;
        }

        public void setSunset(String sunset) {
            this.sunset = sunset;
        }

        public void setTempMax(int tempMax) {
            this.tempMax = tempMax;
        }

        public void setTempMin(int tempMin) {
            this.tempMin = tempMin;
        }

        public void setText(int text) {
            this.text = text;
        }

        public void setUvIndex(String uvIndex) {
            this.uvIndex = uvIndex;
        }

        @Override
        public String toString() {
            // Lists tempMin before tempMax and pop after text, an order that differs from the
            // field declarations.
            return "HeWeatherDetail{" +
                    "date='" + date + '\'' +
                    ", tempMin=" + tempMin +
                    ", tempMax=" + tempMax +
                    ", icon=" + icon +
                    ", iconCode='" + iconCode + '\'' +
                    ", pressure='" + pressure + '\'' +
                    ", uvIndex='" + uvIndex + '\'' +
                    ", sunrise='" + sunrise + '\'' +
                    ", sunset='" + sunset + '\'' +
                    ", humidity='" + humidity + '\'' +
                    ", text=" + text +
                    ", pop=" + pop +
                    ", dew='" + dew + '\'' +
                    '}';
        }
    }


    /**
     * One hourly entry. Unlike HeWeatherDetail, it keeps temp and pop as Strings, adds wind
     * direction, scale and speed, and has no icon or mapping methods; text stays an int. It is
     * also a non-static inner class bound to an enclosing HeWeatherBean.
     */
    public class HeWeatherHourDetail {

        /**
         * fxTime is the only time field in an hourly entry and is stored as given, with no
         * parsing.
         */
        private String fxTime;
        private String dew;
        private String vis;
        private String uvIndex;
        private String windDir;
        /**
         * windScale exists only at the hourly level; the outer class keeps windDir and windSpeed
         * but has no scale.
         */
        private String windScale;
        private String windSpeed;
        private String pop;
        private int text;
        private String humidity;
        private String temp;

        public String getDew() {
            return dew;
        }

        public String getFxTime() {
            return fxTime;
        }

        public String getHumidity() {
            return humidity;
        }

        /**
         * Returns the String as stored, so callers must parse it, unlike HeWeatherDetail.getPop,
         * which returns an int.
         */
        public String getPop() {
            return pop;
        }

        public String getTemp() {
            return temp;
        }

        public int getText() {
            return text;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        public String getVis() {
            return vis;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindScale() {
            return windScale;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setDew(String dew) {
            this.dew = dew;
        }

        public void setFxTime(String fxTime) {
            this.fxTime = fxTime;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setPop(String pop) {
            this.pop = pop;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setText(int text) {
            this.text = text;
        }

        public void setUvIndex(String uvIndex) {
            this.uvIndex = uvIndex;
        }

        public void setVis(String vis) {
            this.vis = vis;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindScale(String windScale) {
            this.windScale = windScale;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        @Override
        public String toString() {
            return "HeWeatherHourDetail{" +
                    "fxTime='" + fxTime + '\'' +
                    ", dew='" + dew + '\'' +
                    ", vis='" + vis + '\'' +
                    ", uvIndex='" + uvIndex + '\'' +
                    ", windDir='" + windDir + '\'' +
                    ", windScale='" + windScale + '\'' +
                    ", windSpeed='" + windSpeed + '\'' +
                    ", pop='" + pop + '\'' +
                    ", text=" + text +
                    ", humidity='" + humidity + '\'' +
                    ", temp='" + temp + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Nested lists print through each element's own toString, so daily and hour expand into
        // full HeWeatherDetail and HeWeatherHourDetail text, or print null if they were never set.
        return "HeWeatherBean{" +
                "temp='" + temp + '\'' +
                ", tempMin='" + tempMin + '\'' +
                ", tempMax='" + tempMax + '\'' +
                ", icon='" + icon + '\'' +
                ", iconCode='" + iconCode + '\'' +
                ", pressure='" + pressure + '\'' +
                ", seaLevel='" + seaLevel + '\'' +
                ", grndLevel='" + grndLevel + '\'' +
                ", uvIndex='" + uvIndex + '\'' +
                ", altitude='" + altitude + '\'' +
                ", sunrise='" + sunrise + '\'' +
                ", sunset='" + sunset + '\'' +
                ", humidity='" + humidity + '\'' +
                ", daily=" + daily +
                ", text=" + text +
                ", feelsLike='" + feelsLike + '\'' +
                ", dew='" + dew + '\'' +
                ", windDir='" + windDir + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", aqi='" + aqi + '\'' +
                ", pop=" + pop +
                ", vis='" + vis + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", hour=" + hour +
                '}';
    }
}
