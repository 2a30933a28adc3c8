/*
 * Carries one authorization record from the server: its own id, the user and device it belongs to,
 * and an authorization code, all as strings with getters, setters and a toString.
 */
package com.cylalia.lib_core.http.bean;

public class XHAuthInfoResponse {
    /**
     * This id names the record itself, not the user or device, which have their own fields.
     */
    private String id;          // 认证信息的id
    private String userId;
    private String deviceId;
    private String authCode;    // 授权码

    public String getAuthCode() {
        return authCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "XHAuthInfoResponse{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }
}
