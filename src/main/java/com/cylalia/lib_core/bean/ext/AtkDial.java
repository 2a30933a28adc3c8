/*
 * Holds an enable flag and a start and end address, read and written only through getters and
 * setters. Only the implicit no-arg constructor exists, so a new instance starts disabled with
 * both addresses at zero.
 */
package com.cylalia.lib_core.bean.ext;

/**
 * Atk表盘类
 */
public class AtkDial {
    private boolean enable;
    /**
     * Nothing ties startAddr to endAddr, so either order can be stored.
     */
    private int startAddr;
    private int endAddr;

    public int getEndAddr() {
        return endAddr;
    }

    public int getStartAddr() {
        return startAddr;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndAddr(int endAddr) {
        this.endAddr = endAddr;
    }

    public void setStartAddr(int startAddr) {
        this.startAddr = startAddr;
    }


    @Override
    public String toString() {
        return "AtkDial{" +
                "enable=" + enable +
                ", startAddr=" + startAddr +
                ", endAddr=" + endAddr +
                '}';
    }

}
