/*
 * Gson-mapped model of a login QR response: a nested status object plus three string fields, each
 * read or replaced through plain getters and setters.
 */
package com.cylalia.lib_core.bean.wx.data;

import com.google.gson.annotations.SerializedName;

public class WX_r_loginQr {

    private BaseRespDTO baseResp;
    @SerializedName("Key")
    private String key;
    @SerializedName("QrCodeUrl")
    private String qrCodeUrl;
    @SerializedName("Txt")
    private String txt;

    public BaseRespDTO getBaseResp() {
        return baseResp;
    }

    public String getKey() {
        return key;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getTxt() {
        return txt;
    }

    public void setBaseResp(BaseRespDTO baseResp) {
        this.baseResp = baseResp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public static class BaseRespDTO {

        private int ret;
        /**
         * Typed as Object so Gson accepts any JSON shape here; a string arrives as String, an
         * object as a map, and an absent key leaves null.
         */
        private Object errMsg;

        public int getRet() {
            return ret;
        }

        public Object getErrMsg() {
            return errMsg;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public void setErrMsg(Object errMsg) {
            this.errMsg = errMsg;
        }
    }
}
