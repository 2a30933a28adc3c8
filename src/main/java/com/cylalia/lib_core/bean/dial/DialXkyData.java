/*
 * Serializable holder for one dial's data: numeric id and adapterId, a name, several image and
 * file strings, background and thumbnail sizes, and an editable flag. All members are plain
 * getters and setters with no checks or derived values, so callers decide which fields must be
 * filled. No serialVersionUID is declared, so Java derives one from the class shape and adding or
 * removing a field changes it for anything stored in serialized form.
 */
package com.cylalia.lib_core.bean.dial;

import java.io.Serializable;

/**
 * 表盘数据
 */
public class DialXkyData implements Serializable {
    /**
     * Long rather than long, so an unset id stays null instead of 0; callers must check for null
     * before unboxing.
     */
    private Long id;

    /**
     * Pixel sizes are kept as separate width and height ints for background and thumbnail; unset
     * values stay 0.
     */
    private int backgroundHeight;

    private int thumbnailWidth;

    private String name;

    private int thumbnailHeight;

    private String frontImage;

    private String frontImage1;

    private int backgroundWidth;

    /**
     * Nullable like id, so null means not set.
     */
    private Long adapterId;

    private String appDisplayImage;

    private String upgradeFile;

    /**
     * Defaults to false when never set or absent from the source data.
     */
    private boolean editable;

    public Long getAdapterId() {
        return adapterId;
    }

    public String getAppDisplayImage() {
        return appDisplayImage;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public String getFrontImage1() {
        return frontImage1;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public String getUpgradeFile() {
        return upgradeFile;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setAdapterId(Long adapterId) {
        this.adapterId = adapterId;
    }

    public void setAppDisplayImage(String appDisplayImage) {
        this.appDisplayImage = appDisplayImage;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public void setBackgroundWidth(int backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFrontImage(String frontImage) {
        this.frontImage = frontImage;
    }

    public void setFrontImage1(String frontImage1) {
        this.frontImage1 = frontImage1;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setUpgradeFile(String upgradeFile) {
        this.upgradeFile = upgradeFile;
    }
}
