// Stand-in for cn.wandersnail.bluetooth.UUIDWrapper (cn.wandersnail:classic-bluetooth, not served)
package cn.wandersnail.bluetooth;

import java.util.UUID;

public class UUIDWrapper {

    private final UUID uuid;

    private UUIDWrapper(UUID uuid) {
        this.uuid = uuid;
    }

    public static UUIDWrapper useCustom(UUID uuid) {
        return new UUIDWrapper(uuid);
    }

    public UUID getUuid() {
        return uuid;
    }
}
