package contract2;

import com.cylalia.lib_core.bean.health.HealthReportData;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Per-metric report queries return a List directly for a long timestamp; paging and upload use
 * Flowable.
 */
public interface HealthReportApi extends HealthDataApi {
    List queryEcgRecords(long timestamp);
    List queryOxygenRecords(long timestamp);
    List querySleepRecords(long timestamp);
    Flowable queryReportPage(String token, int pageNo, int pageSize);
    List queryBloodRecords(long timestamp);
    List queryHeartRecords(long timestamp);
    Flowable uploadHealthReport2(String token, HealthReportData healthReportData);
}
