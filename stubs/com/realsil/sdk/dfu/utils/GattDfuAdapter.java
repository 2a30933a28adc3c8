// Stand-in for com.realsil.sdk.dfu.utils.GattDfuAdapter (Realtek Bluetooth DFU SDK, not served): no Realtek DFU service here, so
// initialising reports init ok, and connecting or starting an update fails at once through onError (no link)
package com.realsil.sdk.dfu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;

public class GattDfuAdapter extends DfuAdapter {

    public static final int STATE_INIT_OK = 258;
    public static final int STATE_PREPARED = 527;
    public static final int PROGRESS_IMAGE_ACTIVE_SUCCESS = 258;
    public static final int STATE_ABORTED = 8192;
    public static final int ERROR_FILE = 4;
    /** The error type of a link that cannot be made; the number is a placeholder. */
    public static final int ERROR_CONNECTION = 1;

    private static GattDfuAdapter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuHelperCallback callback;
    private OtaDeviceInfo otaDeviceInfo;

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GattDfuAdapter();
        }
        return instance;
    }

    public boolean initialize(DfuHelperCallback callback) {
        this.callback = callback;
        handler.post(() -> callback.onStateChanged(STATE_INIT_OK));
        return true;
    }

    public boolean isInitalized() {
        return callback != null;
    }

    public boolean connectDevice(ConnectParams params) {
        DfuHelperCallback target = callback;
        if (target == null) {
            return false;
        }
        handler.post(() -> target.onError(ERROR_CONNECTION, 0));
        return false;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    public boolean startOtaProcedure(DfuConfig config) {
        return startOtaProcedure(config, otaDeviceInfo, true);
    }

    public boolean startOtaProcedure(DfuConfig config, OtaDeviceInfo deviceInfo, boolean needReconnect) {
        DfuHelperCallback target = callback;
        if (target == null) {
            return false;
        }
        if (config.getFilePath() == null || !new File(config.getFilePath()).canRead()) {
            handler.post(() -> target.onError(ERROR_FILE, 0));
            return false;
        }
        handler.post(() -> target.onError(ERROR_CONNECTION, 0));
        return false;
    }

    public void abort() {
        DfuHelperCallback target = callback;
        if (target != null) {
            handler.post(() -> target.onStateChanged(STATE_ABORTED));
        }
    }

    public void close() {
        callback = null;
        otaDeviceInfo = null;
    }
}
