/*
 * Holds one forecast entry: an icon code, high and low temperatures kept as text, day and date
 * text and an image object, with getters, setters and a toString that includes every field.
 */
package com.cylalia.lib_core.bean.alexa;

public class WeatherForecast {
    private int iconCode;
    /**
     * Temperatures are stored as strings, so any unit or number formatting must be done before
     * they are set; nothing here parses them.
     */
    private String highTemperature;
    private String lowTemperature;
    private String day;
    private String date;
    private AlexaImage image;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getHighTemperature() {
        return highTemperature;
    }

    public int getIconCode() {
        return iconCode;
    }

    public AlexaImage getImage() {
        return image;
    }

    public String getLowTemperature() {
        return lowTemperature;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHighTemperature(String highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public void setImage(AlexaImage image) {
        this.image = image;
    }

    public void setLowTemperature(String lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    /**
     * The image is rendered through its own toString, and a null image or unset string prints as
     * "null".
     */
    @Override
    public String toString() {
        return "WeatherForecast{" +
                "iconCode=" + iconCode +
                ", highTemperature='" + highTemperature + '\'' +
                ", lowTemperature='" + lowTemperature + '\'' +
                ", day='" + day + '\'' +
                ", date='" + date + '\'' +
                ", image=" + image +
                '}';
    }
}
