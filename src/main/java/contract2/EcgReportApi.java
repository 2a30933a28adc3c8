package contract2;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import io.reactivex.Flowable;

public interface EcgReportApi extends HealthDataApi {
    Flowable queryEcgByKey(String deviceId, String userId);
    /**
     * limit is a long and date a String; updates return the report directly.
     */
    Flowable queryEcgByTime(long limit, String date);
    EcgReportData updateEcgReport(EcgReportData ecgReportData);
}
