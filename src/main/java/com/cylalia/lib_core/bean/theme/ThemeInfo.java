/*
 * Describes one theme item. It holds an id, image strings and a title, flags and numbers named
 * free, buyed, buyType, point, amount and currency, a list of description image strings and two
 * pack strings. It implements Serializable, so instances can be written with Java object
 * serialization. That succeeds only if the runtime list stored in descImg is itself serializable.
 */
package com.cylalia.lib_core.bean.theme;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class structure.
 * Changing fields or methods makes earlier serialized instances fail to read back, with
 * InvalidClassException.
 */
public class ThemeInfo implements Serializable {

    private int id;
    private String thumbImg;
    private String usedImg;
    private String title;
    private boolean free;
    private boolean buyed;
    private int buyType;
    private int point;
    private int amount;
    private String currency;
    /**
     * The getter and setter hand over the same list reference without copying, so changes made
     * through either side are shared; it stays null until set.
     */
    private List<String> descImg;
    private String androidPack;
    private String locationPack;

    public int getAmount() {
        return amount;
    }

    public String getAndroidPack() {
        return androidPack;
    }

    public int getBuyType() {
        return buyType;
    }

    public String getCurrency() {
        return currency;
    }

    public List<String> getDescImg() {
        return descImg;
    }

    public int getId() {
        return id;
    }

    public String getLocationPack() {
        return locationPack;
    }

    public int getPoint() {
        return point;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public String getTitle() {
        return title;
    }

    public String getUsedImg() {
        return usedImg;
    }

    public boolean isBuyed() {
        return buyed;
    }

    public boolean isFree() {
        return free;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAndroidPack(String androidPack) {
        this.androidPack = androidPack;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescImg(List<String> descImg) {
        this.descImg = descImg;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocationPack(String locationPack) {
        this.locationPack = locationPack;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsedImg(String usedImg) {
        this.usedImg = usedImg;
    }

    /**
     * The text covers every field except locationPack. Unset strings print as null, and descImg
     * prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ThemeInfo{" +
                "id=" + id +
                ", thumbImg='" + thumbImg + '\'' +
                ", usedImg='" + usedImg + '\'' +
                ", title='" + title + '\'' +
                ", free=" + free +
                ", buyed=" + buyed +
                ", descImg=" + descImg +
                ", buyType=" + buyType +
                ", point=" + point +
                ", amount=" + amount +
                ", currency='" + currency + '\'' +
                ", androidPack='" + androidPack + '\'' +
                '}';
    }
}
