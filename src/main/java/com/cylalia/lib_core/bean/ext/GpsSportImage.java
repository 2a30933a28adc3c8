package com.cylalia.lib_core.bean.ext;

/**
 * Whether the watch takes a route picture of a GPS workout, and its size in pixels.
 */
public class GpsSportImage {

    private boolean enable;
    private int width;
    private int height;

    public boolean isEnable() {
        return enable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
