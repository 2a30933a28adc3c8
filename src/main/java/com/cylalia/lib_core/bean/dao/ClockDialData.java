/*
 * Room entity for a dial record in clockDialTable. It keeps the dial's name, image and
 * upgrade-file strings, background and thumbnail sizes and an editable flag, plus two ints,
 * devicePlan and number, that come from the caller rather than from the dial source. Room builds
 * records through the twelve-argument constructor. Code can build one from a DialXkyData through
 * the three-argument constructor, which copies the dial's own id into originId and leaves id for
 * Room to generate.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cylalia.lib_core.bean.dial.DialXkyData;

/**
 * 表盘表
 */
@SuppressWarnings("all")
@Entity(tableName = "clockDialTable")
public class ClockDialData {
    /**
     * Local key, generated by Room when null. It is distinct from originId, which holds the id the
     * dial had in DialXkyData.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "originId")
    private Long originId;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "appDisplayImage")
    private String appDisplayImage;
    @ColumnInfo(name = "backgroundHeight")
    private int backgroundHeight;
    @ColumnInfo(name = "backgroundWidth")
    private int backgroundWidth;
    @ColumnInfo(name = "thumbnailHeight")
    private int thumbnailHeight;
    @ColumnInfo(name = "thumbnailWidth")
    private int thumbnailWidth;
    @ColumnInfo(name = "devicePlan")
    private int devicePlan;
    @ColumnInfo(name = "number")
    private int number;
    @ColumnInfo(name = "editable")
    private boolean editable;
    @ColumnInfo(name = "upgradeFile")
    private String upgradeFile;

    /**
     * Room's constructor for reading rows. Its parameter order differs from the field order
     * (number before devicePlan, width before height), so callers passing values by position must
     * follow this list, not the fields.
     */
    public ClockDialData(Long id, Long originId, int number, int devicePlan, String name, String appDisplayImage, String upgradeFile,int backgroundWidth, int backgroundHeight, int thumbnailWidth, int thumbnailHeight, boolean editable) {
        this.id = id;
        this.originId = originId;
        this.number = number;
        this.devicePlan = devicePlan;
        this.name = name;
        this.appDisplayImage = appDisplayImage;
        this.upgradeFile = upgradeFile;
        this.backgroundWidth = backgroundWidth;
        this.backgroundHeight = backgroundHeight;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.editable = editable;
    }

    public String getAppDisplayImage() {
        return this.appDisplayImage;
    }

    public int getBackgroundHeight() {
        return this.backgroundHeight;
    }

    public int getBackgroundWidth() {
        return this.backgroundWidth;
    }

    public int getDevicePlan() {
        return this.devicePlan;
    }

    public boolean getEditable() {
        return this.editable;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public Long getOriginId() {
        return this.originId;
    }

    public int getThumbnailHeight() {
        return this.thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return this.thumbnailWidth;
    }

    public String getUpgradeFile() {
        return this.upgradeFile;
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

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOriginId(Long originId) {
        this.originId = originId;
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

    /**
     * Ignored by Room, which would otherwise see several candidate constructors; used for building
     * a record through setters.
     */
    @Ignore
    public ClockDialData() {
    }

    /**
     * Copies every display field from dialXkyData and takes devicePlan and number from the caller.
     * id stays null, so inserting creates a new row rather than replacing one. A null dialXkyData
     * throws NullPointerException at the first getter.
     */
    @Ignore
    public ClockDialData(int devicePlan, int number, DialXkyData dialXkyData) {
        this.originId = dialXkyData.getId();
        this.name = dialXkyData.getName();
        this.appDisplayImage = dialXkyData.getAppDisplayImage();
        this.backgroundHeight = dialXkyData.getBackgroundHeight();
        this.backgroundWidth = dialXkyData.getBackgroundWidth();
        this.thumbnailHeight = dialXkyData.getThumbnailHeight();
        this.thumbnailWidth = dialXkyData.getThumbnailWidth();
        this.devicePlan = devicePlan;
        this.number = number;
        this.editable = dialXkyData.isEditable();
        this.upgradeFile = dialXkyData.getUpgradeFile();
    }
}
