/*
 * Delayed last step of saving a health report: holds a HealthReportPresenter and the uploaded
 * report, and when run passes the report to the presenter's view as a HealthReportView.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.health.HealthReportData;

import contract2.HealthReportView;

class ReportDelayTask implements Runnable {

    private final HealthReportPresenter presenter;
    private final HealthReportData report;

    ReportDelayTask(HealthReportPresenter presenter, HealthReportData data) {
        this.presenter = presenter;
        this.report = data;
    }

    @Override
    public void run() {
        ((HealthReportView) presenter.view).showSavedReport(report);
    }
}
