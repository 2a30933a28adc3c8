package contract2;

import presenter.BasePresenter2;

/**
 * Loads one page of records.
 */
public interface DeviceStatusView extends BasePresenter2 {
    void loadPage(int page, int pageSize);

    /**
     * Same parameter list as DeviceStatusApi.queryTickets.
     */
    default void onDeviceStatus(int page, int size, Integer type, Integer limit) {
    }
}
