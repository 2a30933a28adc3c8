package contract2;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import io.reactivex.Flowable;

public interface EcgReportApi extends HealthDataApi {
    Flowable queryEcgByKey(String deviceId, String userId);
    /**
     * time is a long and devAddr a String; updates return the report directly.
     */
    Flowable queryEcgByTime(long time, String devAddr);
    EcgReportData updateEcgReport(EcgReportData ecgReportData);
}
