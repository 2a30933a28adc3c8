// Stand-in for the watch SDK's listener com.caltenex.ble.conn.listener.CRPCameraOperationListener (not served)
package com.caltenex.ble.conn.listener;

public interface CRPCameraOperationListener {
    void onExitCamera();

    void onTakePhoto();
}
