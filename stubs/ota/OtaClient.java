// Stand-in for the watch vendor's OTA library client (ota.OtaClient, not served), which sends firmware over its own BLE channel: that channel is never connected here, so a started transfer fails at once
package ota;

public class OtaClient {

    private static final OtaClient INSTANCE = new OtaClient();

    private OtaTransfer.Listener listener;
    private byte[] firmware;
    private int packetLength;

    public static OtaClient getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return false;
    }

    public void setFirmwareData(byte[] firmware) {
        this.firmware = firmware;
    }

    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }

    public void setListener(OtaTransfer.Listener listener) {
        this.listener = listener;
    }

    public void resetProgress() {
    }

    public void resetState() {
    }

    public void clearData() {
    }

    public void prepare() {
    }

    public void start() {
        if (listener != null) {
            listener.onError(new OtaError(OtaError.NOT_CONNECTED));
        }
    }

    public void release() {
        listener = null;
        firmware = null;
    }
}
