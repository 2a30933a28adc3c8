package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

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
        EcgReportApi service = (EcgReportApi) api;
        addDisposable(service.queryEcgByTime(timestamp, mac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onFirstReportLoaded, this::onFirstReportError));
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
                .subscribe(this::onReportsLoaded, this::onReportsError));
    }

    @Override
    public void updateEcgReport(EcgReportData ecgReportData) {
        EcgReportApi service = (EcgReportApi) api;
        addDisposable(Flowable.just(service.updateEcgReport(ecgReportData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(data -> onReportDetailLoaded(data), e -> onReportDetailError(e)));
    }

    private void onReportsLoaded(List<EcgReportData> ecgReportData) {
        if (ecgReportData != null && ecgReportData.size() > 0) {
            if (view != null) {
                ((EcgReportView2) view).showReports(ecgReportData);
            }
        } else {
            if (view != null) {
                ((EcgReportView2) view).showNoReports();
            }
        }
    }

    private void onReportsError(Throwable e) {
        if (view != null) {
            ((EcgReportView2) view).showNoReports();
        }
    }

    private void onFirstReportLoaded(List<EcgReportData> ecgReportDataList) {
        if (ecgReportDataList != null && ecgReportDataList.size() > 0) {
            EcgReportData ecgReportData = ecgReportDataList.get(0);
            if (view != null) {
                ((EcgReportView2) view).showFirstReport(ecgReportData);
            }
        } else {
            if (view != null) {
                ((EcgReportView2) view).showNoReports();
            }
        }
    }

    private void onFirstReportError(Throwable e) {
        if (view != null) {
            ((EcgReportView2) view).showNoReports();
        }
    }

    private void onReportDetailLoaded(EcgReportData data) {
        if (data != null) {
            if (view != null) {
                ((EcgReportView2) view).showReportDetail(data);
            }
        } else {
            if (view != null) {
                ((EcgReportView2) view).showNoReportDetail();
            }
        }
    }

    private void onReportDetailError(Throwable e) {
        if (view != null) {
            ((EcgReportView2) view).showNoReportDetail();
        }
    }


}
