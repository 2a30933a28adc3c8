// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPWatchFaceInfo (not served)
package com.caltenex.ble.conn.bean;

import java.io.File;

public class CRPWatchFaceInfo {
    public enum WacthFaceType { SIFLI, JIELI }

    private File file;
    private WacthFaceType type;

    public CRPWatchFaceInfo(File file, WacthFaceType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public WacthFaceType getType() {
        return type;
    }
}
