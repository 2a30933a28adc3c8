package manager;

import android.content.Context;

import com.cylalia.lib_core.common.BluetoothConnectionManager;

/**
 * Starts, once per process, the app-wide parts that nothing else starts: the classic Bluetooth
 * bonding manager, which listens for bond and audio-connection broadcasts from then on.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        BluetoothConnectionManager.getInstance().init(context.getApplicationContext());
    }
}
