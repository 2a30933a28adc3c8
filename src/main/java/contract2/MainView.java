package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.http.bean.VipTotal;

import java.util.List;

public interface MainView extends BaseDataView {
    void onHomeLoaded();

    void onHomeRefresh();

    void onDeviceSwitched();

    void onUnreadCleared();

    void onEcgReport(EcgReportData report);

    void onVipTotal(VipTotal total);

    void onTabSelected(int index);

    void onPermissionDenied();

    @Override
    void onAppConfig(AppConfigData data);

    /**
     * list is raw, so its element type is unchecked.
     */
    void onDeviceList(List list);
}
