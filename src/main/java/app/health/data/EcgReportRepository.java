/*
 * Reads and writes ECG reports in the local database for the current user. queryEcgByKey turns two
 * day strings into a timestamp range and returns the reports sorted by the comparator.
 * queryEcgByTime looks reports up by exact time and device address, and updateEcgReport inserts
 * synchronously and returns the row with its new id.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

import contract2.EcgReportApi;

public class EcgReportRepository extends HealthRepository implements EcgReportApi {
    public EcgReportRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryEcgByKey(String startTime, String endTime) {
        // The fixed time suffixes widen the range to cover the whole of both the start day and the
        // end day, so a single-day query passes the same string twice.
        String startTimeFinal = startTime + " 00:00:00";
        String endTimeFinal = endTime + " 23:59:59";
        long startTimeStamp = DateUtils.parseTimestamp(startTimeFinal);
        long endTimeStamp = DateUtils.parseTimestamp(endTimeFinal);
        List<EcgReportData> ecgData = getLocalDb().ecgReportDao().query(startTimeStamp, endTimeStamp
                , UserOperationManager.get().getUid());
        // newest first
        Collections.sort(ecgData,  (data1, data2) -> {
            return (int) (data2.getTimestamp() - data1.getTimestamp());
        });
        return Flowable.just(ecgData);
    }

    @Override
    public Flowable queryEcgByTime(long time, String devAddr) {
        List ecgData = getLocalDb().ecgReportDao().query(time, UserOperationManager.get().getUid(), devAddr);
        return Flowable.just(ecgData);
    }

    @Override
    public EcgReportData updateEcgReport(EcgReportData data) {
        long id = getLocalDb().ecgReportDao().insert(data);
        data.setId(id);
        return data;
    }

}
