package contract2;

import com.cylalia.lib_core.bean.dao.EcgReportData;

public interface EcgPresenter extends HealthDataView {
    void queryEcgByTime(long timestamp, String mac);

    void queryEcgByKey(String mac, String date);

    void updateEcgReport(EcgReportData ecgReportData);

    void loadReportDetail(long id, String dateTimes);

    void saveReport(EcgReportData ecgReportData);

    void loadReports(String startDate, String endDate);
}
