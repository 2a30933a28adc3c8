/*
 * Holds two strings, file and dat, each with a plain getter and setter and a toString that quotes
 * both; neither is validated or checked for null.
 */
package com.cylalia.lib_core.http.bean;

public class GpsFileInfo {
    private String file;
    private String dat;

    public String getDat() {
        return dat;
    }

    public String getFile() {
        return file;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "GpsFileInfo{" +
                "file='" + file + '\'' +
                ", dat='" + dat + '\'' +
                '}';
    }
}
