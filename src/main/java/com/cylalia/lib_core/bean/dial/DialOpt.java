/*
 * Holds one option as three ints, a type plus the icon and text ids to show, with plain accessors
 * and a toString that prints all three.
 */
package com.cylalia.lib_core.bean.dial;

/**
 * 表盘顶部选项
 */
public class DialOpt {
    /**
     * Stored and printed only; nothing in this class reads meaning from its value.
     */
    private int type;

    /**
     * 展示图标
     */
    private int imgId;

    /**
     * 展示的文字
     */
    private int textId;

    public int getImgId() {
        return imgId;
    }

    public int getTextId() {
        return textId;
    }

    public int getType() {
        return type;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DialOpt{" +
                "type=" + type +
                ", imgId=" + imgId +
                ", textId=" + textId +
                '}';
    }
}
