/*
 * Loads pages of saved health reports, and builds a new report from the last 30 days of heart,
 * blood pressure, oxygen, sleep and ECG records, uploads it and shows it after a delay.
 * loadReports and loadMoreReports run the same page query with the current token: the first
 * replaces the view's list with paging fields, and the second appends. generateReport runs on
 * AppUtils.EXECUTOR, queries the model directly and posts showNoData back through
 * AppUtils.runOnUiThread when required data is missing. Otherwise it calls saveReport, whose
 * successful upload schedules a ReportDelayTask.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.bean.health.HealthReportResponse;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.Date;
import java.util.List;

import contract2.DataQueryView;
import contract2.HealthReportApi;
import contract2.HealthReportView;

import app.health.data.HealthRepository2;

/**
 * Implements DataQueryView yet takes a HealthReportView, and every view call casts view to
 * HealthReportView.
 */
public class HealthReportPresenter extends BluetoothDataPresenter implements DataQueryView {
    public HealthReportPresenter(HealthReportView view) {
        super(view);
    }

    @Override
    protected HealthReportApi createModel() {
        return new HealthRepository2(context);
    }

    @Override
    public void loadMoreReports(int page, int pageSize) {
        // The token is read when the call is made, so a page request uses whoever is logged in at
        // that moment.
        String token = UserOperationManager.get().getToken();
        addDisposable(((HealthReportApi) model)
                .queryReportPage(token, page, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    onReportLoaded((BaseEntity) entity);
                }, throwable -> {
                    onReportError((Throwable) throwable);
                }));
    }

    /**
     * Appends only the list from HealthReportResponse; a failed answer just stops refreshing, with
     * no error message.
     */
    private void onReportLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                HealthReportResponse response = (HealthReportResponse) entity.getData();
                ((HealthReportView) view).appendReportList(response.getList());
            }
        } else {
            if (view != null) {
                ((HealthReportView) view).stopRefreshing();
            }
        }
    }

    private void onReportError(Throwable throwable) {
        if (view != null) {
            ((HealthReportView) view).stopRefreshing();
        }
    }

    @Override
    public void generateReport() {

        // The model queries below return lists directly rather than streams, so the whole build
        // runs on AppUtils.EXECUTOR instead of the calling thread.
        AppUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HealthReportData data = new HealthReportData();

                // endTime is today's date run through DateUtils.formatDate and toSeconds, so it is
                // in seconds; startTime is 24*60*60*30 = 2,592,000 seconds earlier, and only
                // startTime is passed to the queries.
                long endTime = DateUtils.toSeconds(DateUtils.formatDate(new Date()));
                // look back over the last 30 days
                long startTime = endTime - 24 * 60 * 60 * 30;
                List<HeartData> listHeart = ((HealthReportApi) model).queryHeartRecords(startTime);
                // Heart, blood pressure and oxygen data are required in that order: if any list is
                // null or empty, the nested else branches show no data and nothing is uploaded.
                // Sleep and ECG data are optional and only fill their fields when present.
                if (listHeart != null && listHeart.size() > 0) {
                    // Min and max start from the first record so the comparisons begin at a real
                    // value rather than 0; for minimums 62, 58 and 70 the result is 58.
                    HeartData heartData = listHeart.get(0);
                    int minHeart = heartData.getMinHeart();
                    int maxHeart = heartData.getMaxHeart();
                    int avgHeart = 0;
                    for (HeartData heart : listHeart) {
                        int avg = heart.getAvgHeart();
                        int min = heart.getMinHeart();
                        int max = heart.getMaxHeart();
                        avgHeart += avg;
                        minHeart = Math.min(minHeart, min);
                        maxHeart = Math.max(maxHeart, max);
                    }
                    // Integer division truncates: per-record averages 70, 75 and 72 sum to 217,
                    // and 217 / 3 gives 72.
                    avgHeart = avgHeart / listHeart.size();
                    data.setMinHeart(minHeart);
                    data.setMaxHeart(maxHeart);
                    data.setAvgHeart(avgHeart);
                    List<BloodData> listBlood = ((HealthReportApi) model).queryBloodRecords(startTime);
                    if (listBlood != null && listBlood.size() > 0) {
                        BloodData b1 = listBlood.get(0);
                        int minSBP = b1.getMinSBP();
                        int maxSBP = b1.getMaxSBP();
                        int minDBP = b1.getMinDBP();
                        int maxDBP = b1.getMaxDBP();
                        int avgSBP = 0;
                        int avgDBP = 0;
                        for (BloodData blood : listBlood) {
                            LogUtils.log("hq", blood.toString());
                            avgSBP += blood.getAvgSBP();
                            avgDBP += blood.getAvgDBP();
                            minSBP = Math.min(minSBP, blood.getMinSBP());
                            maxSBP = Math.max(maxSBP, blood.getMaxSBP());
                            minDBP = Math.min(minDBP, blood.getMinDBP());
                            maxDBP = Math.max(maxDBP, blood.getMaxDBP());
                        }
                        // Systolic and diastolic averages truncate the same way, each over the
                        // number of blood records.
                        avgSBP = avgSBP / listBlood.size();
                        avgDBP = avgDBP / listBlood.size();
                        data.setMaxSbp(maxSBP);
                        data.setMinSbp(minSBP);
                        data.setMaxDbp(maxDBP);
                        data.setMinDbp(minDBP);
                        data.setAvgSbp(avgSBP);
                        data.setAvgDbp(avgDBP);
                        LogUtils.log("hq", "maxSBP = " + maxSBP + " minSBP = " + minSBP
                                + " maxDBP = " + maxDBP + " minDBP = " + minDBP);
                        // The oxygen query runs only after heart and blood data were found.
                        List<OxygenData> listOxygen = ((HealthReportApi) model).queryOxygenRecords(startTime);
                        if (listOxygen != null && listOxygen.size() > 0) {
                            int avgOxygen = 0;
                            for (OxygenData o1 : listOxygen) {
                                avgOxygen += o1.getAvgOxygen();
                            }
                            // A truncated average of per-record averages, so each record counts
                            // equally.
                            avgOxygen = avgOxygen / listOxygen.size();
                            data.setAvgOxygen(avgOxygen);
                            List<SleepData> sleepDataList = ((HealthReportApi) model).querySleepRecords(startTime);
                            if (sleepDataList != null && sleepDataList.size() > 0) {
                                long totalSleep = 0L;
                                long deepSleep = 0L;
                                long shallowSleep = 0L;
                                // lastSleepDuration takes the total of the list's first element,
                                // so which night it reflects depends on the order the model
                                // returns.
                                int lastSleepDuration = 0;
                                for (int i = 0; i < sleepDataList.size(); i++) {
                                    SleepData sleepData = sleepDataList.get(i);

                                    if (i == 0) {
                                        lastSleepDuration = sleepData.getTotalSleepDuration();
                                    }

                                    totalSleep += sleepData.getTotalSleepDuration();
                                    deepSleep += sleepData.getDeepSleepDuration();
                                    shallowSleep += sleepData.getLightSleepDuration();
                                }
                                // Sums are kept in long and the mean total is cast back to int;
                                // totals of 480 and 420 give 450.
                                int avgSleep = (int) (totalSleep / sleepDataList.size());
                                // These are percentages of total sleep. For example, deep 120 and
                                // light 300 out of 480 give 25 for deep and 41 for light
                                // (30000/480 = 62, then *2/3 = 41), leaving 34 for REM. A total of
                                // 0 gives 0 for every share.
                                int avgDeepSleep = totalSleep > 0 ? (int) (deepSleep * 100 / totalSleep) : 0;
                                int avgShallowSleep = totalSleep > 0 ? (int) (shallowSleep * 100 / totalSleep * 2 / 3) : 0;
                                data.setLastSleepTime(lastSleepDuration);
                                data.setAvgSleepTime(avgSleep);
                                data.setAvgDeepSleepPer(avgDeepSleep);
                                data.setAvgLightSleepPer(avgShallowSleep);
                                // REM is the remainder, so the three shares add up to 100 when
                                // there is any sleep.
                                data.setRemSleepPer(totalSleep > 0 ? 100 - avgDeepSleep - avgShallowSleep : 0);
                            }
                            // The ECG query runs whether or not sleep records were found; its
                            // value is the truncated mean of the records' average heart rates.
                            List<EcgReportData> ecgReportDataList = ((HealthReportApi) model).queryEcgRecords(startTime);
                            if (ecgReportDataList != null && ecgReportDataList.size() > 0) {
                                int avg = 0;
                                for (EcgReportData r : ecgReportDataList) {
                                    avg += r.getAvgHeart();
                                }
                                avg /= ecgReportDataList.size();
                                data.setEcg(avg);
                            }

                            data.setWeight(UserOperationManager.get().getWeight2());
                            // recordTime is wall-clock milliseconds, while the query range above
                            // is in seconds.
                            data.setRecordTime(System.currentTimeMillis());
                            // saveReport is called from the executor thread; its answer still
                            // reaches the handlers on the main thread through ioToMainTransformer.
                            saveReport(data);
                        } else {
                            // The view is touched only through runOnUiThread because this code
                            // runs on the executor; the same holds for the two no-data branches
                            // below.
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        ((HealthReportView) view).showNoData();
                                    }
                                }
                            });
                        }
                    } else {
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    ((HealthReportView) view).showNoData();
                                }
                            }
                        });
                    }
                } else {
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                ((HealthReportView) view).showNoData();
                            }
                        }
                    });
                }
            }
        });
    }

    public void saveReport(HealthReportData data) {
        String token = UserOperationManager.get().getToken();

        // The report is uploaded with the current token; data is captured by the lambda so the
        // success handler can show exactly what was sent.
        addDisposable(((HealthReportApi) model)
                .uploadHealthReport2(token, data)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    onReportSaved(data, (BaseEntity) entity);

                }, throwable -> {
                    onReportSaveError((Throwable) throwable);
                }));
    }

    private void onReportSaved(HealthReportData data, BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                // On success the report is handed to the view 2000 ms later through
                // ReportDelayTask on the AppUtils handler; view is checked when posting, and the
                // task reads presenter.view again when it runs.
                AppUtils.getHandler().postDelayed(new ReportDelayTask(this, data), 2000L);
            }
        } else {
            if (view != null) {
                ((HealthReportView) view).showSaveFailed();
            }
        }
    }

    private void onReportSaveError(Throwable throwable) {
        if (view != null) {
            ((HealthReportView) view).showSaveFailed();
        }
    }

    @Override
    public void loadReports(int page, int pageSize) {
        String token = UserOperationManager.get().getToken();

        // Same query as loadMoreReports; the two differ only in how the answer reaches the view.
        addDisposable(((HealthReportApi) model)
                .queryReportPage(token, page, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    onReportPageLoaded((BaseEntity) entity);
                }, throwable -> {
                    onReportPageError((Throwable) throwable);
                }));
    }

    private void onReportPageLoaded(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                // Besides the list, the view gets the response's isFull flag, maxTimes, times and
                // total count, passed on unchanged.
                HealthReportResponse response = (HealthReportResponse) entity.getData();
                ((HealthReportView) view).showReportList(
                        response.getList(),
                        response.isFull(),
                        response.getMaxTimes(),
                        response.getTimes(),
                        response.getTotalCount());
            }
        } else {
            if (view != null) {
                ((HealthReportView) view).stopRefreshing();
            }
        }
    }

    /**
     * Errors only call stopRefreshing, as in loadMoreReports.
     */
    private void onReportPageError(Throwable throwable) {
        if (view != null) {
            ((HealthReportView) view).stopRefreshing();
        }
    }
}
