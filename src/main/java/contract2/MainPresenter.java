package contract2;

import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

/**
 * Several methods match DeviceDataApi by name and parameters but return void. The return types
 * clash, so one class cannot implement both interfaces.
 */
public interface MainPresenter extends HealthDataView {
    void saveNotifyRecord(AppNotifyRecord record);

    /**
     * Integer bounds may be null. An implementation that unboxes a null throws
     * NullPointerException.
     */
    void queryDeviceRange(Integer start, Integer end);

    List queryDeviceList(long time);

    @Override
    void refreshDeviceState();

    void updateLocation(double lat, double lng);

    /**
     * No-argument overload, separate from DeviceDataApi.queryDeviceAdapter(int, int).
     */
    DeviceAdapterData queryDeviceAdapter();

    void saveEcgReport(EcgReportData report);

    void syncMainData();

    void queryDeviceAll();
}
