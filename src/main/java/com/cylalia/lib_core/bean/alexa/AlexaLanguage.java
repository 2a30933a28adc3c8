package com.cylalia.lib_core.bean.alexa;

/**
 * A language Alexa can speak: its locale tag (for example "de-DE") and the string resource naming it.
 */
public class AlexaLanguage {

    private final String tag;
    private final int id;

    public AlexaLanguage(String tag, int id) {
        this.tag = tag;
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }
}
