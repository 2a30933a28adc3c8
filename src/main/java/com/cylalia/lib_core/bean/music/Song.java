package com.cylalia.lib_core.bean.music;

/**
 * A song found on the phone, and whether it has been sent to the watch.
 */
public class Song {

    private String name;
    private String singer;
    private String path;
    private int duration;
    private long size;
    private boolean flag;

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
