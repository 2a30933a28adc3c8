// Stand-in for the htsmart wristband2 SDK's upgrade helper (htsmart wristband SDK, not served): a firmware file (loadFile) or dial file (startUpgrade) goes through once the wristband stand-in (repository.DeviceConfigRepository) is connected and the file exists, and fails otherwise; no wristband link exists here
package ota;

import android.content.Context;

import java.io.File;

import command.CompletableHelper;

public class OtaUpgradeHelper {

    public static final int ERROR_TYPE_DEVICE = 1;
    public static final int ERROR_TYPE_FILE = 2;
    public static final int ERROR_NOT_CONNECTED = 1;
    public static final int ERROR_FILE_NOT_FOUND = 2;

    private OtaUpgradeListener listener;

    public OtaUpgradeHelper(Context context) {
    }

    public void setListener(OtaUpgradeListener listener) {
        this.listener = listener;
    }

    public void setUpgradeListener(OtaUpgradeListener listener) {
        this.listener = listener;
    }

    public void init() {
    }

    public void prepare() {
    }

    /** Firmware: reported through onStageChanged, onProgress and onSuccess. */
    public void loadFile(String path) {
        OtaUpgradeListener current = listener;
        if (current != null && check(current, path)) {
            current.onStageChanged(1, true);
            current.onProgress(0);
            current.onProgress(100);
            current.onSuccess();
        }
    }

    /** A dial: reported through onStateChanged, onProgressChanged and onSuccess. */
    public void startUpgrade(String path, byte type) {
        OtaUpgradeListener current = listener;
        if (current != null && check(current, path)) {
            current.onStateChanged(1, true);
            current.onProgressChanged(0);
            current.onProgressChanged(100);
            current.onSuccess();
        }
    }

    private boolean check(OtaUpgradeListener current, String path) {
        if (!CompletableHelper.getRepository().isConnected()) {
            current.onError(ERROR_TYPE_DEVICE, ERROR_NOT_CONNECTED);
            return false;
        }
        if (path == null || !new File(path).isFile()) {
            current.onError(ERROR_TYPE_FILE, ERROR_FILE_NOT_FOUND);
            return false;
        }
        return true;
    }

    public void release() {
        listener = null;
    }
}
