/*
 * Pairs an int id with two further ints, imgId and nameId, plus an open flag. The three-argument
 * constructor fills the ints and leaves open false; the no-argument one leaves everything at
 * defaults for the setters to fill. toString labels its output HomeOpt rather than DeviceStatus,
 * so log lines for this type appear under that name.
 */
package com.cylalia.lib_core.bean.shortcuts;

public class DeviceStatus {
    private int id;
    private int imgId;
    private int nameId;
    /**
     * Neither constructor sets this, so it starts false and only setOpen changes it.
     */
    private boolean open;

    public DeviceStatus() {

    }

    public DeviceStatus(int id, int imgId, int nameId) {
        this.id = id;
        this.imgId = imgId;
        this.nameId = nameId;
    }

    public int getId() {
        return id;
    }

    public int getImgId() {
        return imgId;
    }

    public int getNameId() {
        return nameId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "HomeOpt{" +
                "id=" + id +
                ", imgId=" + imgId +
                ", nameId=" + nameId +
                ", open=" + open +
                '}';
    }
}
