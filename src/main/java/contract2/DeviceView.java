package contract2;

import java.util.List;

public interface DeviceView extends BaseDataView {
    void onDeviceEmpty();

    /**
     * list is a raw List, and the empty case has its own callback.
     */
    void onDeviceListLoaded(List list);
}
