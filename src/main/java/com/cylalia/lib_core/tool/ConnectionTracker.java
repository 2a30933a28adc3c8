package com.cylalia.lib_core.tool;

/**
 * Records each watch connection attempt in the log.
 */
public class ConnectionTracker {

    private static final ConnectionTracker INSTANCE = new ConnectionTracker();

    public static ConnectionTracker getInstance() {
        return INSTANCE;
    }

    public void onConnecting() {
        LogUtils.record("ConnectionTracker", "connecting at " + System.currentTimeMillis());
    }
}
