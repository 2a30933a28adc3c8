package com.cylalia.lib_core.bean.sport;

/**
 * One tab of the sport history: the sport type it lists and its title.
 */
public class SportTabIndex {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
