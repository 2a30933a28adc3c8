/*
 * Returns health records since a given time as plain Lists directly, and pages or uploads reports
 * with a token through Flowables.
 */
package contract2;

import com.cylalia.lib_core.bean.health.HealthReportData;

import io.reactivex.Flowable;

import java.util.List;

public interface HealthReportApi extends HealthDataApi {
    List queryEcgRecords(long beginTime);
    List queryOxygenRecords(long beginTime);
    List querySleepRecords(long startTime);
    Flowable queryReportPage(String token, int pageNo, int pageSize);
    List queryBloodRecords(long startTime);
    List queryHeartRecords(long startTime);
    Flowable uploadHealthReport2(String token, HealthReportData healthReportData);
}
