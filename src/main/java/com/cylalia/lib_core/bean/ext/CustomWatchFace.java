/*
 * Carries an int pointer and an image string as a mutable value, built empty or with both fields
 * set at once.
 */
package com.cylalia.lib_core.bean.ext;

import androidx.annotation.NonNull;

public class CustomWatchFace {
    private int pointer;
    /**
     * Stored as given and may be null, in which case toString prints image='null'.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public int getPointer() {
        return pointer;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPointer(int pointer) {
        this.pointer = pointer;
    }


    @NonNull
    @Override
    public String toString() {
        return "CustomWatchFace{" +
                "pointer=" + pointer +
                ", image='" + image + '\'' +
                '}';
    }

    public CustomWatchFace(int pointer, String image) {
        this.pointer = pointer;
        this.image = image;
    }

    public CustomWatchFace() {

    }
}
