/*
 * Top-level Alexa event: three strings naming its source, type and event, plus an AlexaData body;
 * toString nests the body's own toString, so one call prints the whole tree.
 */
package com.cylalia.lib_core.bean.alexa;

/**
 * File descripition: AlexaEvent
 */
public class AlexaEvent {
    private String source;
    private String type;
    private String event;
    /**
     * Null until setData is called; toString then prints data=null instead of failing.
     */
    private AlexaData data;

    public AlexaData getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setData(AlexaData data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AlexaEvent{" +
                "source='" + source + '\'' +
                ", type='" + type + '\'' +
                ", event='" + event + '\'' +
                ", data=" + data +
                '}';
    }
}
