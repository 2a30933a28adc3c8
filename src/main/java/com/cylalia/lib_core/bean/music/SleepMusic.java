/*
 * Carries one sleep-audio entry as four strings for category, title, cover and audio, plus a VIP
 * flag, with plain getters and setters; no field is checked or derived.
 */
package com.cylalia.lib_core.bean.music;

/**
 * 睡眠音乐数据类
 */
public class SleepMusic {
    private String category;
    private String title;
    private String cover;
    private String audio;
    /**
     * The flag is read through isVip() and written through setVip(boolean), and it defaults to
     * false.
     */
    private boolean isVip;

    public String getAudio() {
        return audio;
    }

    public String getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public String toString() {
        // Prints all five fields, quoting the strings, for logging.
        return "SleepMusic{" +
                "category='" + category + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", audio='" + audio + '\'' +
                ", isVip=" + isVip +
                '}';
    }
}
