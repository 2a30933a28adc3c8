package listener;

import android.bluetooth.BluetoothDevice;

import app.taldarex.AtkL1Packet;

/**
 * Hears the watch link through BluetoothStateHolder (addCallback): its connection state and the
 * data it receives. Each listener overrides the callbacks it needs.
 */
public interface BleConnectListener {

    default void onConnecting(BluetoothDevice device) {
    }

    default void onConnected(BluetoothDevice device) {
    }

    /** The link is up before the watch is ready for commands. */
    default void onLinkConnected(BluetoothDevice device) {
    }

    default void onDisconnecting(BluetoothDevice device) {
    }

    default void onDisconnected(BluetoothDevice device) {
    }

    /** Raw bytes received from the watch. */
    default void onDataReceived(byte[] data) {
    }

    /** A complete packet of the ATK protocol. */
    default void onPacketReceived(AtkL1Packet packet) {
    }

    /** A packet on the Alexa channel. */
    default void onAlexaPacketReceived(AtkL1Packet packet) {
    }

    /** A TJD info reply: its header and its text. */
    default void onTjdInfoReceived(String initData, String infoData) {
    }
}
