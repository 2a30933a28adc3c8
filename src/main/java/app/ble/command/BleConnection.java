package app.ble.command;

import android.os.Handler;

import app.taldarex.BleFrame;

/**
 * Tells the watch's replies apart from its other notifications while sending runs. A reply is a
 * frame that starts with BleUuids.CHECK_BYTE and has the ack bit (bit 4 of byte 1) set; any other
 * such frame is handed to the handler as message 2, whole.
 */
public class BleConnection {

    /**
     * stopped is true until start and again after stop; SendTimeoutTask stops re-posting itself then.
     */
    public static class SendState {
        public boolean stopped = true;
    }

    private final SendState sendState = new SendState();
    private final Handler handler;

    public BleConnection(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        sendState.stopped = false;
    }

    public void stop() {
        sendState.stopped = true;
    }

    public SendState getSendState() {
        return sendState;
    }

    public boolean isResponse(byte[] data) {
        if (sendState.stopped || data == null || data.length < BleFrame.HEADER_SIZE || data[0] != BleUuids.CHECK_BYTE) {
            return false;
        }
        BleFrame frame = new BleFrame();
        frame.parse(data);
        if (frame.getAckFlag() != 1) {
            handler.obtainMessage(2, data).sendToTarget();
        }
        return frame.getAckFlag() == 1;
    }
}
