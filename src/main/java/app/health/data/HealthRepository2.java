/*
 * Reads the current user's stored ECG reports and oxygen, sleep, blood and heart records from the
 * local database from a given start time, and sends health reports to and pages them from the
 * server. Each local query filters by UserOperationManager's uid and sorts newest first by
 * timestamp before returning the list. Report upload serializes the whole HealthReportData with
 * Gson, while the page query sends only the page number and size as JSON; both use the token
 * passed in.
 */
package app.health.data;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.HealthReportApi;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRepository2 extends HealthRepository implements HealthReportApi {
    public HealthRepository2(Context context) {
        super(context);
    }

    @Override
    public List queryEcgRecords(long beginTime) {
        // Only this user's reports from beginTime on are read.
        List<EcgReportData> ecgReportDataList = getDatabase().ecgReportDao().queryStartTime(beginTime, UserOperationManager.get().getUid());
        // Newest first: timestamps 300 and 100 put the 300 record ahead.
        Collections.sort(ecgReportDataList, (ecgReportData, t1) -> (int) (t1.getTimestamp() - ecgReportData.getTimestamp()));
        return ecgReportDataList;
    }

    @Override
    public List queryOxygenRecords(long beginTime) {
        List<OxygenData> oxygenData = getDatabase().oxygenDao().queryStartTime(beginTime, UserOperationManager.get().getUid());
        // Same newest-first order as the ECG list.
        Collections.sort(oxygenData, (oxygenData1, t1) -> (int) (t1.getTimestamp() - oxygenData1.getTimestamp()));
        return oxygenData;
    }

    @Override
    public List querySleepRecords(long startTime) {
        // Rows come from startTime on for the current user, latest timestamp first.
        List<SleepData> sleepDataByTime = getDatabase().sleepDao().queryStartTime(startTime, UserOperationManager.get().getUid());
        Collections.sort(sleepDataByTime, (sleepData, t1) -> (int) (t1.getTimestamp() - sleepData.getTimestamp()));
        return sleepDataByTime;
    }

    @Override
    public Flowable uploadHealthReport2(String token, HealthReportData healthData) {
        // A new Gson instance serializes the whole object, so the body follows HealthReportData's
        // fields.
        String sString = new Gson().toJson(healthData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), sString);
        return getApiService().uploadHealthReport(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryReportPage(String token, int pageNo, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            // pageNo is sent under the key "currentPage".
            jsonObject.put("currentPage", pageNo);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            // A failed put is only printed, and the body is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return getApiService().queryHealthReport(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public List queryBloodRecords(long startTime) {
        List<BloodData> bloodDataByTime = getDatabase().bloodDao().queryStartTime(startTime, UserOperationManager.get().getUid());
        // Newest first, as with the other record lists.
        Collections.sort(bloodDataByTime, (ecgReportData, t1) -> (int) (t1.getTimestamp() - ecgReportData.getTimestamp()));
        return bloodDataByTime;
    }

    @Override
    public List queryHeartRecords(long startTime) {
        List<HeartData> heartDataByTime = getDatabase().heartDao().queryStartTime(startTime, UserOperationManager.get().getUid());
        // Also newest first, compared with Long.compare.
        Collections.sort(heartDataByTime, (ecgReportData, t1) -> Long.compare(t1.getTimestamp(), ecgReportData.getTimestamp()));
        return heartDataByTime;
    }
}
