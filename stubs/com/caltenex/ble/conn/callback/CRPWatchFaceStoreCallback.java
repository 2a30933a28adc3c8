// Stand-in for the watch SDK's callback com.caltenex.ble.conn.callback.CRPWatchFaceStoreCallback (not served)
package com.caltenex.ble.conn.callback;

import java.util.List;

public interface CRPWatchFaceStoreCallback {
    void onWatchFaceStore(List watchFaceList);

    void onError(String message);
}
