package com.cylalia.lib_core.http.bean;

/**
 * The newest app version the server offers: its name, its number and the release notes.
 */
public class ServerAppVersionBean {

    private String version;
    private int number;
    private String content;

    public String getVersion() {
        return version;
    }

    public int getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
