package contract2;

import java.util.List;

public interface DeviceView extends BaseDataView {
    default void showLoadError() {
    }

    /**
     * list is a raw List; a failed load goes to showLoadError instead.
     */
    default void showDeviceList(List list) {
    }
}
