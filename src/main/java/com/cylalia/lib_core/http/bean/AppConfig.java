/*
 * Holds seven boolean switches, each with an is-getter and a setter, plus a toString for logging;
 * nothing in this class reads them to change behaviour.
 */
package com.cylalia.lib_core.http.bean;

public class AppConfig {

    /**
     * Primitive booleans default to false, so a switch missing from the input reads as off rather
     * than as unknown.
     */
    private boolean appFound;
    private boolean appMember;
    private boolean appWatchFaceNonFree;
    private boolean appHaveFun;
    private boolean appRecreational;
    private boolean appWatchFaceMember;
    private boolean appWatchGameMember;

    public boolean isAppFound() {
        return appFound;
    }

    public boolean isAppHaveFun() {
        return appHaveFun;
    }

    public boolean isAppMember() {
        return appMember;
    }

    public boolean isAppRecreational() {
        return appRecreational;
    }

    public boolean isAppWatchFaceMember() {
        return appWatchFaceMember;
    }

    public boolean isAppWatchFaceNonFree() {
        return appWatchFaceNonFree;
    }

    public boolean isAppWatchGameMember() {
        return appWatchGameMember;
    }

    public void setAppFound(boolean appFound) {
        this.appFound = appFound;
    }

    public void setAppHaveFun(boolean appHaveFun) {
        this.appHaveFun = appHaveFun;
    }

    public void setAppMember(boolean appMember) {
        this.appMember = appMember;
    }

    public void setAppRecreational(boolean appRecreational) {
        this.appRecreational = appRecreational;
    }

    public void setAppWatchFaceMember(boolean appWatchFaceMember) {
        this.appWatchFaceMember = appWatchFaceMember;
    }

    public void setAppWatchFaceNonFree(boolean appWatchFaceNonFree) {
        this.appWatchFaceNonFree = appWatchFaceNonFree;
    }

    public void setAppWatchGameMember(boolean appWatchGameMember) {
        this.appWatchGameMember = appWatchGameMember;
    }

    @Override
    public String toString() {
        // toString prints appRecreational under the label app_recreational while the other labels
        // match their field names, so search logs for that spelling.
        return "AppConfig{" +
                "appFound=" + appFound +
                ", appMember=" + appMember +
                ", appWatchFaceNonFree=" + appWatchFaceNonFree +
                ", appHaveFun=" + appHaveFun +
                ", app_recreational=" + appRecreational +
                ", appWatchFaceMember=" + appWatchFaceMember +
                ", appWatchGameMember=" + appWatchGameMember +
                '}';
    }
}
