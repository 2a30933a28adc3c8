package app.account;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

import app.taldarex.AtkL1Packet;

/**
 * Keeps the address of the connected watch (preference "mac", the key the type 8 connect path
 * writes too) and sends ATK frames that must wait their turn in BluetoothStateHolder's send queue
 * instead of going out at once.
 */
public class DeviceMacCache {

    private static final DeviceMacCache INSTANCE = new DeviceMacCache();

    private int packetSequence;

    public static DeviceMacCache getInstance() {
        return INSTANCE;
    }

    public void save(String address) {
        SPUtils.put(MyApp.getInstance().getApplicationContext(), "mac", address);
    }

    public void saveMac(String address) {
        save(address);
    }

    public void enqueue(int cmd, int key, byte[] payload) {
        AtkL1Packet packet = new AtkL1Packet((byte) 0x55, AtkL1Packet.pendingCount, cmd, key, packetSequence, payload);
        BluetoothStateHolder.getInstance().queueSendData(packet.toBytes());
        packetSequence++;
    }
}
