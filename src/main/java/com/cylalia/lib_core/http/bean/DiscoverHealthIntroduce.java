/*
 * Wraps a single int, healthHeadLine, with a getter, a setter and a toString; DiscoverIndex holds
 * it as its index field.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverHealthIntroduce {

    private int healthHeadLine;

    public int getHealthHeadLine() {
        return healthHeadLine;
    }

    public void setHealthHeadLine(int healthHeadLine) {
        this.healthHeadLine = healthHeadLine;
    }

    @Override
    public String toString() {
        return "DiscoverHealthIntroduce{" +
                "healthHeadLine=" + healthHeadLine +
                '}';
    }
}
