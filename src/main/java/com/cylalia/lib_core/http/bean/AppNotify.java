/*
 * Holds one notification record (the class comment calls it 消息数据) in private fields, with a getter
 * and a setter for each field and a toString that writes them all out. The setters store what they
 * are given without checking or converting it. Until a setter runs, the int and long fields read 0
 * and the String fields read null. There is no shared state and no required call order.
 */
package com.cylalia.lib_core.http.bean;

/**
 * 消息数据
 */
public class AppNotify {
    /**
     * The int fields id, type and mechanism default to 0, so reading back 0 cannot be told apart
     * from a field that was never set.
     */
    private int id;
    private int type;
    private int mechanism;
    private String title;
    private String desc;
    private String img;
    private String descColor;
    private String mainButton;
    private String secondaryButton;
    private String mainButtonValue;
    private String style;
    /**
     * Stored as a long, so any 64-bit value passes through setReleaseTime and getReleaseTime
     * unchanged; nothing here interprets its unit.
     */
    private long releaseTime;

    public String getDesc() {
        return desc;
    }

    public String getDescColor() {
        return descColor;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMainButton() {
        return mainButton;
    }

    public String getMainButtonValue() {
        return mainButtonValue;
    }

    public int getMechanism() {
        return mechanism;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public String getSecondaryButton() {
        return secondaryButton;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMainButton(String mainButton) {
        this.mainButton = mainButton;
    }

    public void setMainButtonValue(String mainButtonValue) {
        this.mainButtonValue = mainButtonValue;
    }

    public void setMechanism(int mechanism) {
        this.mechanism = mechanism;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSecondaryButton(String secondaryButton) {
        this.secondaryButton = secondaryButton;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes and the numbers are not, so an unset title
        // prints as title='null' while an unset id prints as id=0.
        return "AppNotify{" +
                "id=" + id +
                ", type=" + type +
                ", mechanism=" + mechanism +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", descColor='" + descColor + '\'' +
                ", img='" + img + '\'' +
                ", mainButton='" + mainButton + '\'' +
                ", secondaryButton='" + secondaryButton + '\'' +
                ", mainButtonValue='" + mainButtonValue + '\'' +
                ", style='" + style + '\'' +
                ", releaseTime=" + releaseTime +
                '}';
    }
}
