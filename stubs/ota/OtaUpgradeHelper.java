// Stand-in for the htsmart wristband2 SDK's upgrade helper (htsmart wristband SDK, not served): no wristband link exists here, so a firmware file (loadFile) or dial file (startUpgrade) fails at once through onError
package ota;

import android.content.Context;

public class OtaUpgradeHelper {

    public static final int ERROR_TYPE_DEVICE = 1;
    public static final int ERROR_NOT_CONNECTED = 1;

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

    /** Firmware: the SDK reports through onStageChanged, onProgress and onSuccess, or onError. */
    public void loadFile(String path) {
        fail();
    }

    /** A dial: the SDK reports through onStateChanged, onProgressChanged and onSuccess, or onError. */
    public void startUpgrade(String path, byte type) {
        fail();
    }

    private void fail() {
        OtaUpgradeListener current = listener;
        if (current != null) {
            current.onError(ERROR_TYPE_DEVICE, ERROR_NOT_CONNECTED);
        }
    }

    public void release() {
        listener = null;
    }
}
