/*
 * Wraps a VerifyCode with a nonce string and a timestamp. Nothing here generates either value, so
 * the caller has to set both; if left unset they stay null and 0.
 */
package com.cylalia.lib_core.http.bean;

public class VerifyCodeRequest {
    private VerifyCode data;
    private String nonceStr;
    private long timestamp;

    public VerifyCode getData() {
        return data;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(VerifyCode data) {
        this.data = data;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "VerifyCodeRequest{" +
                "data=" + data +
                ", nonceStr='" + nonceStr + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
