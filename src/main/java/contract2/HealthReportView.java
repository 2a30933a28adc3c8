package contract2;

import com.cylalia.lib_core.bean.health.HealthReportData;
import java.util.List;

/**
 * The health report screens: the paged list (HealthReportActivity) and the manual measurement
 * (HealthReportManualActivity), both driven by HealthReportPresenter.
 */
public interface HealthReportView extends BaseDataView {
    default void onLoadFinished() {
    }

    default void showReportList(List<HealthReportData> list, boolean isCurrentReport, int maxTimes, int currentTimes, int isShowIcon) {
    }

    default void showReports(List list) {
    }

    default void appendReportList(List<HealthReportData> list) {
    }

    default void stopRefreshing() {
    }

    void showNoData();

    void showSaveFailed();

    void showSavedReport(HealthReportData healthReportData);
}
