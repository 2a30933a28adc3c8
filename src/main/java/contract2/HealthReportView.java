package contract2;

import com.cylalia.lib_core.bean.health.HealthReportData;
import java.util.List;

public interface HealthReportView extends BaseDataView {
    default void onNoReportData() {
    }

    default void onUploadFailed() {
    }

    default void onReportGenerated(HealthReportData report) {
    }

    default void onLoadFinished() {
    }

    default void showReportList(List list, boolean isCurrentReport, int maxTimes, int currentTimes, int isShowIcon) {
    }

    default void showReports(List list) {
    }

    void showLoadFailed();

    void showNoData();

    void showSaveFailed();

    void showReportPage(List<HealthReportData> list, boolean flag, int value, int value3, int value4);

    void showSavedReport(HealthReportData healthReportData);
}
