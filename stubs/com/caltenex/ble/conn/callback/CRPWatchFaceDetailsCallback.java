// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPWatchFaceDetailsCallback (not served)
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPWatchFaceDetailsInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceStoreInfo;

public interface CRPWatchFaceDetailsCallback {
    void onError(String errorMessage);

    void onNewWatchFaceChange(CRPWatchFaceDetailsInfo watchFaceDetailsInfo);

    void onWatchFaceChange(CRPWatchFaceStoreInfo.WatchFaceBean watchFaceBean);
}
