package contract2;

import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

/**
 * The main screen's presenter (HomePresenter). Each method wraps the DeviceDataApi query of the
 * same role: loadAppNotices the notify list, loadNotifyRecords the shown-notify records, and so on.
 */
public interface MainPresenter extends HealthDataView {
    void saveNotifyRecord(AppNotifyRecord record);

    /**
     * Integer arguments may be null. An implementation that unboxes a null throws
     * NullPointerException.
     */
    void loadAppNotices(Integer number, Integer pid);

    List loadNotifyRecords(long timestamp);

    void loadAppConfig();

    void loadWeather(double lat, double lon);

    /**
     * No-argument form of DeviceDataApi.queryDeviceAdapter(int, int), for the bound watch.
     */
    DeviceAdapterData loadDeviceAdapterData();

    void uploadEcgReport(EcgReportData data);

    void loadUnreadCount();

    void loadVipTotal();
}
