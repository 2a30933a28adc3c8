// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPWatchFaceDetailsInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPWatchFaceDetailsInfo {
    private String file;
    private int size;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
