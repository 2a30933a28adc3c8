package com.cylalia.lib_core.bean.appstore;

/**
 * An app the watch can install from the app market: its type, its place in the list and its file.
 */
public class AppMarket {

    private final int type;
    private final int number;
    private final String file;

    public AppMarket(int type, int number, String file) {
        this.type = type;
        this.number = number;
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public String getFile() {
        return file;
    }
}
