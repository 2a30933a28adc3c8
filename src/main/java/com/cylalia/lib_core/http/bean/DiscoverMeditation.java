/*
 * Holds one meditation entry's id, title, image string, free and member flags and duration in
 * private fields with plain getters and setters. It does no checking; DiscoverMeditationBean keeps
 * a list of these.
 */
package com.cylalia.lib_core.http.bean;

public class DiscoverMeditation {
    private int id;
    private String title;
    private String img;
    /**
     * Both flags default to false, and the code imposes no relation between free and member.
     */
    private boolean free;
    private boolean member;
    /**
     * An int with no unit given here; it reads 0 when unset.
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isMember() {
        return member;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The output quotes title and img, so unset values print as 'null'.
        return "DiscoverMeditation{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", free=" + free +
                ", member=" + member +
                ", duration=" + duration +
                '}';
    }
}
