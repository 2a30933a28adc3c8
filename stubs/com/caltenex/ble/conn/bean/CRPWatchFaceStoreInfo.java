// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPWatchFaceStoreInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPWatchFaceStoreInfo {
    public static class WatchFaceBean {
    }

}
