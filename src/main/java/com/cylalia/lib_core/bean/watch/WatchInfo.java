/*
 * Describes a watch by width, height, a type string, a corner count and two dial fields, one a
 * single string and one a string array. Three constructors fill different subsets of the fields,
 * and dialPro is set only through setDialPro.
 */
package com.cylalia.lib_core.bean.watch;

import java.util.Arrays;

public class WatchInfo {
    private int width;
    private int height;
    private String type;
    private int corners;
    private String dial;
    /**
     * Null after every constructor. getDialPro returns the same array, so writing into it changes
     * this object's state.
     */
    private String[] dialPro;

    public WatchInfo(int width, int height, String type, int corners, String dial) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.corners = corners;
        this.dial = dial;
    }

    public int getCorners() {
        return corners;
    }

    public String getDial() {
        return dial;
    }

    public String[] getDialPro() {
        return dialPro;
    }

    public int getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setCorners(int corners) {
        this.corners = corners;
    }

    public void setDial(String dial) {
        this.dial = dial;
    }

    public void setDialPro(String[] dialPro) {
        this.dialPro = dialPro;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Arrays.toString prints the array's elements, or "null" when dialPro was never set.
     */
    @Override
    public String toString() {
        return "WatchInfo{" +
                "width=" + width +
                ", height=" + height +
                ", type='" + type + '\'' +
                ", corners=" + corners +
                ", dial='" + dial + '\'' +
                ", dialPro=" + Arrays.toString(dialPro) +
                '}';
    }


    /**
     * Same as the five-argument constructor but leaves dial null.
     */
    public WatchInfo(int width, int height, String type, int corners) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.corners = corners;
    }

    /**
     * Leaves the ints at 0 and the strings null, so values arrive only through the setters.
     */
    public WatchInfo() {
    }
}
