/*
 * Pairs a file path string with an int kept in mIcon; both are set by the constructor, can be
 * replaced through setters and are printed together by toString.
 */
package com.cylalia.lib_core.bean.dial;

public class DialData {
    private String filePath;

    private int mIcon;

    public DialData(String filePath, int mIcon) {
        this.filePath = filePath;
        this.mIcon = mIcon;
    }


    public String getFilePath() {
        return filePath;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    @Override
    public String toString() {
        return "DialData{" +
                "filePath='" + filePath + '\'' +
                ", mIcon=" + mIcon +
                '}';
    }
}
