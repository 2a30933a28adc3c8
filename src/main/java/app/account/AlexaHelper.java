package app.account;

import java.nio.charset.StandardCharsets;

import app.taldarex.AtkL1Packet;

/**
 * The voice assistant link of the watch: ATK frames on the assistant characteristic, written
 * through BluetoothStateHolder.sendAlexaMessage. The commands are the ones the data service reads
 * back in onAlexaPacketReceived: 48 speech state (key 0 stop, 1 start, 4 end point), 52 text,
 * 53 device info and 54 mode.
 */
public class AlexaHelper {

    private static final int CMD_SPEECH_STATE = 48;
    private static final int CMD_TEXT = 52;
    private static final int CMD_DEVICE_INFO = 53;
    private static final int CMD_MODE = 54;

    private int packetSequence;

    /**
     * The answer text for the watch to show, UTF-8 encoded.
     */
    public void sendText(String text) {
        send(CMD_TEXT, 0, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public void sendState(int state) {
        send(CMD_SPEECH_STATE, state, null);
    }

    /**
     * Answers the watch's mode request (command 54) with the current mode.
     */
    public void sendMode(int mode) {
        send(CMD_MODE, 0, new byte[]{(byte) mode});
    }

    /**
     * Asks the watch for its device info (product id, device id and key), which the data service
     * stores and logs in with.
     */
    public void login() {
        send(CMD_DEVICE_INFO, 0, null);
    }

    private void send(int cmd, int key, byte[] payload) {
        BluetoothStateHolder.getInstance().sendAlexaMessage(new AtkL1Packet((byte) 0x55, AtkL1Packet.pendingCount, cmd, key, packetSequence, payload));
        packetSequence++;
    }
}
