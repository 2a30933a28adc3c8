package app.account;

import no.nordicsemi.android.ble.data.DataSplitter;

/**
 * Splits a write into packets of the default BLE payload (20 bytes), whatever MTU was agreed.
 */
public class PacketSplitter implements DataSplitter {
    private static final int PACKET_SIZE = 20;

    @Override
    public byte[] chunk(byte[] message, int index, int maxLength) {
        int offset = index * PACKET_SIZE;
        if (offset >= message.length) {
            return null;
        }
        int length = Math.min(PACKET_SIZE, message.length - offset);
        byte[] packet = new byte[length];
        System.arraycopy(message, offset, packet, 0, length);
        return packet;
    }
}
