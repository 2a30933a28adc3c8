/*
 * Holds one weight value as a float, together with a date string, a long t and a show flag. The
 * class does not derive datestr from t or t from datestr, so each must be set separately.
 */
package com.cylalia.lib_core.bean.weight;

public class WeightInfoBean {
    private float weight;
    private String datestr;
    private long t;
    private boolean isShow;

    public String getDatestr() {
        return datestr;
    }

    public long getT() {
        return t;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    /**
     * The parameter is named show while the field is isShow, so the assignment needs no this
     * prefix.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightInfoBean{" +
                "weight=" + weight +
                ", datestr='" + datestr + '\'' +
                ", t=" + t +
                ", isShow=" + isShow +
                '}';
    }
}
