// Stand-in for the watch-face transfer SDK's controller implementation (not served)
package bleimpl;

import ble.BleController;

public abstract class BleControllerImpl implements BleController {

    public void close() {
        release();
    }
}
