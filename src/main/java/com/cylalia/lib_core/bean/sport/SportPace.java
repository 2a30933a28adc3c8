/*
 * Pairs an int pace with an isMin flag, both plain fields. Because the accessors are isMin/setMin,
 * bean-style tools see the property as min.
 */
package com.cylalia.lib_core.bean.sport;

public class SportPace {
    private int pace;
    private boolean isMin;

    public int getPace() {
        return pace;
    }

    public boolean isMin() {
        return isMin;
    }

    public void setMin(boolean min) {
        isMin = min;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    @Override
    public String toString() {
        return "SportPace{" +
                "pace=" + pace +
                ", isMin=" + isMin +
                '}';
    }
}
