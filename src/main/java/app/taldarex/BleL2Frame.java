/*
 * Packs a command, key and value into one frame: five header bytes (command, version 0, key, two
 * length bytes) followed by the value.
 */
package app.taldarex;

import java.util.Arrays;

public class BleL2Frame {
    private int version;
    private int command;
    private int key;
    private int length;
    private byte[] keyValue;
    private int l2length;

    /**
     * Only bit 8 of the length goes into byte 3, so 300 bytes encode as 1 and 44 but 600 encode as
     * 0 and 88. A null value gives a bare 5-byte frame.
     */
    public byte[] buildFrame(byte command, byte key, byte[] keyValue) {
        this.command = command;
        this.key = key;
        this.version = 0;
        this.length = keyValue == null ? 0 : keyValue.length;
        byte[] frame = new byte[this.length + 5];
        frame[0] = (byte) (255 & command);
        frame[1] = (byte) (this.version & 255);
        frame[2] = (byte) (255 & key);
        frame[3] = (byte) ((this.length >> 8) & 1);
        frame[4] = (byte) (this.length & 255);
        if (keyValue != null) {
            System.arraycopy(keyValue, 0, frame, 5, this.length);
        }
        return frame;
    }

    @Override                               // java.lang.Object
    public String toString() {
        int version = this.version;
        int command = this.command;
        int key = this.key;
        int length = this.length;
        return "BLE_L2Bean{version=" + version + ", command=" + command + ", key=" + key + ", length=" + length + ", keyValue=" + Arrays.toString(this.keyValue) + ", l2length=" + this.l2length + '}';
    }
}
