// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPWatchFaceTransListener (not served)
package com.caltenex.ble.conn.listener;

public interface CRPWatchFaceTransListener {
    void onTransProgressStarting();

    void onTransProgressChanged(int process);

    void onTransCompleted();

    void onError(int i);

    void onInstallStateChange(boolean currentSet);
}
