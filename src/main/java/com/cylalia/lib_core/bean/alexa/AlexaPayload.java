/*
 * One flat holder whose fields span audio items such as url, format, token and playBehavior, alert
 * items such as scheduledTime, loop count and pause, and display and weather items such as title,
 * list rows, temperatures and forecasts. It only stores and returns values, with no checks, and
 * AlexaData holds one of it. Fields never set keep null, 0 or false.
 */
package com.cylalia.lib_core.bean.alexa;

import java.util.Arrays;
import java.util.List;

/**
 * File descripition: Alexa 数据体
 */
public class AlexaPayload {

    private String url;
    private String format;
    private String token;
    /**
     * tokens sits beside the single token field; each is set independently and neither is checked
     * against the other.
     */
    private String[] tokens;
    private String playBehavior;
    /**
     * AlexaCaption, Title, Temperature and WeatherForecast are separate classes; this class only
     * keeps references to them.
     */
    private AlexaCaption caption;
    private String type;
    /**
     * Kept as a String, whereas Alert stores its time as a long, so filling an Alert from this
     * payload needs a conversion that this class does not do.
     */
    private String scheduledTime;
    /**
     * Both are ints like Alert's loopPause and loopCount; if copied into Alert, unPack writes
     * loopCount as one byte, so only 0 to 255 survive packing unchanged.
     */
    private int loopPauseInMilliSeconds;
    private int loopCount;
    private String label;
    private String originalTime;
    private String description;
    private Title title;
    /**
     * textField sits beside listItems; each ListInfo row supplies its own left and right text
     * pair.
     */
    private String textField;
    /**
     * List fields are stored and returned as the same reference with no copy, so callers share and
     * may modify them.
     */
    private List<ListInfo> listItems;
    /**
     * currentWeather is text while currentWeatherIconCode is numeric; the two are set separately
     * and nothing keeps them in step.
     */
    private String currentWeather;
    private Temperature highTemperature;
    private Temperature lowTemperature;
    /**
     * An int, so an unset icon code reads 0 and cannot be told apart from a real code 0.
     */
    private int currentWeatherIconCode;
    private List<WeatherForecast> weatherForecast;
    /**
     * Plain booleans default to false, so an unset flag and an explicit false look the same.
     */
    private boolean immediately;
    private boolean persistVisualIndicator;

    public AlexaCaption getCaption() {
        return caption;
    }

    public String getCurrentWeather() {
        return currentWeather;
    }

    public int getCurrentWeatherIconCode() {
        return currentWeatherIconCode;
    }

    public String getDescription() {
        return description;
    }

    public String getFormat() {
        return format;
    }

    public Temperature getHighTemperature() {
        return highTemperature;
    }

    public String getLabel() {
        return label;
    }

    public List<ListInfo> getListItems() {
        return listItems;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getLoopPauseInMilliSeconds() {
        return loopPauseInMilliSeconds;
    }

    public Temperature getLowTemperature() {
        return lowTemperature;
    }

    public String getOriginalTime() {
        return originalTime;
    }

    public String getPlayBehavior() {
        return playBehavior;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public String getTextField() {
        return textField;
    }

    public Title getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getTokens() {
        return tokens;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public List<WeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public boolean isPersistVisualIndicator() {
        return persistVisualIndicator;
    }

    public void setCaption(AlexaCaption caption) {
        this.caption = caption;
    }

    public void setCurrentWeather(String currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void setCurrentWeatherIconCode(int currentWeatherIconCode) {
        this.currentWeatherIconCode = currentWeatherIconCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHighTemperature(Temperature highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListItems(List<ListInfo> listItems) {
        this.listItems = listItems;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setLoopPauseInMilliSeconds(int loopPauseInMilliSeconds) {
        this.loopPauseInMilliSeconds = loopPauseInMilliSeconds;
    }

    public void setLowTemperature(Temperature lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public void setOriginalTime(String originalTime) {
        this.originalTime = originalTime;
    }

    public void setPersistVisualIndicator(boolean persistVisualIndicator) {
        this.persistVisualIndicator = persistVisualIndicator;
    }

    public void setPlayBehavior(String playBehavior) {
        this.playBehavior = playBehavior;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeatherForecast(List<WeatherForecast> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    /**
     * Uses Arrays.toString for tokens so its elements print, while nested objects and lists print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "AlexaPayload{" +
                "url='" + url + '\'' +
                ", format='" + format + '\'' +
                ", token='" + token + '\'' +
                ", tokens=" + Arrays.toString(tokens) +
                ", playBehavior='" + playBehavior + '\'' +
                ", caption=" + caption +
                ", type='" + type + '\'' +
                ", scheduledTime='" + scheduledTime + '\'' +
                ", loopPauseInMilliSeconds=" + loopPauseInMilliSeconds +
                ", loopCount=" + loopCount +
                ", label='" + label + '\'' +
                ", originalTime='" + originalTime + '\'' +
                ", description='" + description + '\'' +
                ", title=" + title +
                ", textField='" + textField + '\'' +
                ", listItems=" + listItems +
                ", currentWeather='" + currentWeather + '\'' +
                ", highTemperature=" + highTemperature +
                ", lowTemperature=" + lowTemperature +
                ", currentWeatherIconCode=" + currentWeatherIconCode +
                ", weatherForecast=" + weatherForecast +
                ", immediately=" + immediately +
                ", persistVisualIndicator=" + persistVisualIndicator +
                '}';
    }
}
