/*
 * Holds three ints, img, nameId and duration, set through the three-argument constructor or the
 * setters; the class does no validation.
 */
package com.cylalia.lib_core.bean.weight;

public class WeightSport {
    private int img;
    private int nameId;
    private int duration;

    /**
     * Arguments are stored in the order img, nameId, duration. All three are ints, so swapped
     * arguments compile without any error.
     */
    public WeightSport(int img, int nameId, int duration) {
        this.img = img;
        this.nameId = nameId;
        this.duration = duration;
    }

    /**
     * Leaves all three fields at 0.
     */
    public WeightSport() {
    }

    public int getDuration() {
        return duration;
    }

    public int getImg() {
        return img;
    }

    public int getNameId() {
        return nameId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    @Override
    public String toString() {
        return "WeightSport{" +
                "img=" + img +
                ", nameId=" + nameId +
                ", duration=" + duration +
                '}';
    }
}
