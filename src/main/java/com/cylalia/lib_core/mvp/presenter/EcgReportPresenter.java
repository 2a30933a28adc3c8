/*
 * Reads and saves ECG reports through EcgReportApi and reports results to an EcgReportView2. List
 * queries end in onReportList or onReportsEmpty. Single-report lookups take the first matching
 * entry and end in onReportDetail or onReportFailed. Saves end in onReportSaved or
 * onReportSaveFailed. Every request passes through the io-to-main transformer and is registered
 * with addDisposable, and loadReports and saveReport delegate to queryEcgByKey and
 * updateEcgReport.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import contract2.EcgPresenter;
import contract2.EcgReportApi;
import contract2.EcgReportView2;

import app.health.data.EcgReportRepository;

/**
 * Presenter implementation for ecg-report contracts.
 */
public class EcgReportPresenter extends BluetoothDataPresenter implements EcgPresenter {
    public EcgReportPresenter(EcgReportView2 view) {
        super(view);
    }

    @Override
    public void queryEcgByTime(long timestamp, String mac) {
        // Only the first report returned for this timestamp and mac is shown; a list of three
        // yields onReportDetail with element 0.
        EcgReportApi service = (EcgReportApi) api;
        addDisposable(service.queryEcgByTime(timestamp, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onFirstReportLoaded((List<EcgReportData>) list), e -> onFirstReportError((Throwable) e)));
    }

    @Override
    protected EcgReportApi createApi() {
        return new EcgReportRepository(context);
    }

    @Override
    public void queryEcgByKey(String mac, String date) {
        EcgReportApi service = (EcgReportApi) api;
        addDisposable(service.queryEcgByKey(mac, date)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onReportsLoaded((List<EcgReportData>) list), e -> onReportsError((Throwable) e)));
    }

    @Override
    public void updateEcgReport(EcgReportData ecgReportData) {
        EcgReportApi service = (EcgReportApi) api;
        // The service's updateEcgReport returns its result directly, so fromCallable defers the
        // call until subscription and lets the transformer move it off the main thread; in RxJava
        // 2 a null return from the callable arrives as an error, which ends in onReportSaveFailed.
        addDisposable(Flowable.fromCallable(() -> service.updateEcgReport(ecgReportData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> onReportDetailLoaded((EcgReportData) data), e -> onReportDetailError((Throwable) e)));
    }

    @Override
    public void loadReports(String startDate, String endDate) {
        queryEcgByKey(startDate, endDate);
    }

    /**
     * Loads the day of dateTimes ("yyyy-MM-dd HH:mm") and shows the report with this id, or
     * reports a failure when that day holds none.
     */
    @Override
    public void loadReportDetail(long id, String dateTimes) {
        EcgReportApi service = (EcgReportApi) api;
        // Everything before the first space is kept, so a value with no space is used whole, and
        // the same day is passed as both arguments of queryEcgByKey.
        String day = dateTimes.split(" ")[0];
        addDisposable(service.queryEcgByKey(day, day)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> {
                    List<EcgReportData> reports = new ArrayList<>();
                    for (EcgReportData report : (List<EcgReportData>) list) {
                        // The null check keeps a report without an id from being unboxed; the
                        // comparison is by numeric value, so a report with id 42 matches id 42
                        // regardless of boxing.
                        if (report.getId() != null && report.getId() == id) {
                            reports.add(report);
                        }
                    }
                    onFirstReportLoaded(reports);
                }, e -> onFirstReportError((Throwable) e)));
    }

    @Override
    public void saveReport(EcgReportData ecgReportData) {
        updateEcgReport(ecgReportData);
    }

    /**
     * A null list and an empty one both end in onReportsEmpty, as does a query error.
     */
    private void onReportsLoaded(List<EcgReportData> ecgReportData) {
        if (ecgReportData != null && ecgReportData.size() > 0) {
            if (view != null) {
                ((EcgReportView2) view).onReportList(ecgReportData);
            }
        } else {
            if (view != null) {
                ((EcgReportView2) view).onReportsEmpty();
            }
        }
    }

    private void onReportsError(Throwable e) {
        if (view != null) {
            ((EcgReportView2) view).onReportsEmpty();
        }
    }

    /**
     * Empty results, including loadReportDetail finding no matching id, count as a failure here
     * just like a thrown error.
     */
    private void onFirstReportLoaded(List<EcgReportData> ecgReportDataList) {
        if (ecgReportDataList != null && ecgReportDataList.size() > 0) {
            EcgReportData ecgReportData = ecgReportDataList.get(0);
            if (view != null) {
                ((EcgReportView2) view).onReportDetail(ecgReportData);
            }
        } else {
            if (view != null) {
                ((EcgReportView2) view).onReportFailed();
            }
        }
    }

    private void onFirstReportError(Throwable e) {
        if (view != null) {
            ((EcgReportView2) view).onReportFailed();
        }
    }

    private void onReportDetailLoaded(EcgReportData data) {
        if (data != null) {
            if (view != null) {
                ((EcgReportView2) view).onReportSaved(data);
            }
        } else {
            if (view != null) {
                ((EcgReportView2) view).onReportSaveFailed();
            }
        }
    }

    private void onReportDetailError(Throwable e) {
        if (view != null) {
            ((EcgReportView2) view).onReportSaveFailed();
        }
    }


}
