// Stand-in for the htsmart wristband2 SDK's upgrade listener (htsmart wristband SDK, not served): the firmware and dial upgrade callbacks of type-4 watches, each empty until overridden
package ota;

public abstract class OtaUpgradeListener {

    public void onStageChanged(int stage, boolean busy) {
    }

    public void onStateChanged(int state, boolean busy) {
    }

    public void onProgress(int progress) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onStatusUpdate(int type, int value) {
    }

    public void onError(int errorType, int errorCode) {
    }

    public void onSuccess() {
    }
}
