package com.cylalia.lib_core.http.bean;

/**
 * The request for a phone verification code, its content encrypted; sent as JSON.
 */
public class VerifyCodeEncrypt {

    private String encrypt;

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
