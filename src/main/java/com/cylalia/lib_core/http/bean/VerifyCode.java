/*
 * Payload for a verification code request: a type, a nation code, a phone and an app value, stored
 * as given.
 */
package com.cylalia.lib_core.http.bean;

public class VerifyCode {
    private int type;
    private String nationCode;
    private String phone;
    /**
     * A boxed Integer, so it can be left null, unlike type, which defaults to 0.
     */
    private Integer app;

    public Integer getApp() {
        return app;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "VerifyCode{" +
                "type=" + type +
                ", nationCode='" + nationCode + '\'' +
                ", phone='" + phone + '\'' +
                ", app=" + app +
                '}';
    }
}
