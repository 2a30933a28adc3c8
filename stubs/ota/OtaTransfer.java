// Stand-in for the watch vendor's OTA library transfer callbacks (ota.OtaTransfer, not served)
package ota;

public interface OtaTransfer {

    interface Listener {
        void onInit();

        void onPrepared();

        void onStart();

        void onProgress(int progress);

        void onTransferred();

        void onSuccess();

        void onStatusChanged(int status);

        void onConnectChanged(boolean connected);

        void onCheckResult(boolean passed);

        void onRebootResult(boolean success);

        void onCancel();

        void onTimeout();

        void onError(OtaError error);

        void onFinish();
    }
}
