/*
 * Holds one device event's track id, identifier and content through plain getters and setters.
 */
package com.fd.Aliiot.core.entity;

public class WearCommonEvent {

    //每一条设备事件的标记 就是这条设备事件的唯一id
    private String trackId;

    //前端与设备属性、设备事件等沟通的标记
    private String eventIdentifier;

    //前端与设备属性、设备事件等沟通的内容
    private String eventContent;

    public String getEventContent() {
        return eventContent;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public String getTrackId() {
        // An unset or null track id reads as an empty string. The other two getters can still
        // return null.
        if (trackId == null){
            return "";
        }
        return trackId;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

}
