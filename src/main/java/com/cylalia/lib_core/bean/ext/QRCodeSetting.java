/*
 * Groups a type string, an Integer list, a start and end address, a width and height, and a max
 * packet size into one mutable settings value. Only the implicit constructor exists, so it is
 * filled through setters, and a new instance has a null type and list and zeros everywhere else.
 */
package com.cylalia.lib_core.bean.ext;

import androidx.annotation.NonNull;

import java.util.List;

public class QRCodeSetting {
    private String type;
    /**
     * The list is kept by reference, so any change the caller makes after setList, or makes to the
     * list getList returns, also changes this object.
     */
    private List<Integer> list;
    private int startAddr;
    private int endAddr;
    private int width, height;
    private int maxPacketSize;

    public int getEndAddr() {
        return endAddr;
    }

    public int getHeight() {
        return height;
    }

    public List<Integer> getList() {
        return list;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public int getStartAddr() {
        return startAddr;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setEndAddr(int endAddr) {
        this.endAddr = endAddr;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setList(List<Integer> list) {
        this.list = list;
    }

    public void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = maxPacketSize;
    }

    public void setStartAddr(int startAddr) {
        this.startAddr = startAddr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @NonNull
    @Override
    public String toString() {
        // startAddr and endAddr are left out of this text, so logs of this object do not show the
        // address range.
        return "QRCodeSetting{" +
                "type='" + type + '\'' +
                ", list=" + list +
                ", width=" + width +
                ", height=" + height +
                ", maxPacketSize=" + maxPacketSize +
                '}';
    }
}
