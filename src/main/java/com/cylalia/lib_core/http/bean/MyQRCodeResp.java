/*
 * Holds a QR-code response: a type, the text, image dimensions, a buffer string, a checksum and a
 * remark, all set and read through plain accessors.
 */
package com.cylalia.lib_core.http.bean;

public class MyQRCodeResp {

    private int type;
    private String qrCodeText;
    /**
     * Height and width are stored as given; nothing checks that they are positive or that they
     * match the buffer.
     */
    private int height;
    private int width;
    private String buffer;
    /**
     * Only stored; nothing in this class computes it or compares it with the buffer.
     */
    private int checkSum;
    private String remark;

    public String getBuffer() {
        return buffer;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public int getHeight() {
        return height;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints the whole buffer string, so a large buffer produces a long log line.
        return "MyQRCodeResp{" +
                "type=" + type +
                ", qrCodeText='" + qrCodeText + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", buffer='" + buffer + '\'' +
                ", checkSum=" + checkSum +
                ", remark='" + remark + '\'' +
                '}';
    }
}
