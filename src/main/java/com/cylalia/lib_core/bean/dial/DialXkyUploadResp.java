/*
 * Holds two image path strings, originImagePath and displayImagePath, with plain getters and
 * setters and no checks on either value.
 */
package com.cylalia.lib_core.bean.dial;

public class DialXkyUploadResp {

    private String originImagePath;

    private String displayImagePath;

    public String getDisplayImagePath() {
        return displayImagePath;
    }

    public String getOriginImagePath() {
        return originImagePath;
    }

    public void setDisplayImagePath(String displayImagePath) {
        this.displayImagePath = displayImagePath;
    }

    public void setOriginImagePath(String originImagePath) {
        this.originImagePath = originImagePath;
    }
}
