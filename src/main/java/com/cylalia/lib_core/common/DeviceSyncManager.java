package com.cylalia.lib_core.common;

import org.greenrobot.eventbus.EventBus;

/**
 * Answers a band's sync request (class 0x70, command 0x71): the data service runs the band's
 * sync as if the user had asked for it.
 */
public class DeviceSyncManager {

    private static final DeviceSyncManager INSTANCE = new DeviceSyncManager();

    public static DeviceSyncManager getInstance() {
        return INSTANCE;
    }

    /** A sync already running is not started twice. */
    public void handleRequest() {
        if (!HealthSyncManager.getInstance().isSyncing()) {
            EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
        }
    }
}
