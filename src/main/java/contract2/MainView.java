/*
 * Callbacks the main screen must implement for notices, weather, the unread count, tab dots, ECG
 * report saving, VIP totals, tab changes, the replay count and discover config. All of them are
 * abstract except showCountError.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.http.bean.VipTotal;

import java.util.List;

public interface MainView extends BaseDataView {
    void onResponseAppNotifyFail();

    void onResponseWeatherInfoFail();

    void onResponseUnreadCount(int count);

    void onHideTabDot();

    /** The unread count could not be loaded; the screen shows nothing for it. */
    default void showCountError() {
    }

    void onSaveEcgReportDataSuccess(EcgReportData data);

    void onSaveEcgReportDataFail();

    void onVipTotalLoaded(VipTotal vipTotal);

    void onVipTotalCleared();

    void onTabChanged(int index);

    void onResponseReplayNum(int replayNum);

    /**
     * A discover success delivers the whole AppConfigData.
     */
    void onResponseDiscoverSuccess(AppConfigData data);

    void onAppNotifyDataReceived(List list);
}
