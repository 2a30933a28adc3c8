package com.cylalia.lib_core.http.bean;

/**
 * One advertising slot of the app configuration: whether it is shown.
 */
public class AdItemConfig {

    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
