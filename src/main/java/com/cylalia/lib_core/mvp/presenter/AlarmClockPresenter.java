/*
 * Each public call takes one request from the AlarmClockApi model, runs it through
 * RxSchedulers.ioToMainTransformer and registers the subscription with addDisposable. The result
 * goes to a private handler, which calls the AlarmClockView only while the view field is non-null.
 * Save and delete each have a success and a failure callback on the view, but a failed load
 * produces no view call at all.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.util.List;

import contract2.AlarmClockApi;
import contract2.AlarmClockCallback;
import contract2.AlarmClockView;

import app.health.data.AlarmClockRepository;

/**
 * Saves, deletes and lists alarms through the repository and delivers the results on the main
 * thread.
 */
public class AlarmClockPresenter extends BasePresenter implements AlarmClockCallback {
    public AlarmClockPresenter(AlarmClockView alarmClockView) {
        super(alarmClockView);
    }

    private void onAlarmClockSaveError(Throwable th) {
        if (this.view != null) ((AlarmClockView) this.view).onSaveFail();
    }

    /**
     * The Boolean is never read, so any emitted value, true or false, reports the deletion to the
     * view with the same alarmClockData that was passed in.
     */
    private void onDeleteResult(AlarmClockData alarmClockData, Boolean success) {
        if (this.view != null) ((AlarmClockView) this.view).onAlarmClockDeleted(alarmClockData);
    }

    private void onDeleteError(Throwable th) {
        if (this.view != null) ((AlarmClockView) this.view).onAlarmClockDeleteFailed();
    }

    private void onAlarmClocksLoaded(List list) {
        if (this.view != null) ((AlarmClockView) this.view).onAlarmClocksLoaded(list);
    }

    /**
     * Load errors are dropped, and the view receives neither a list nor a failure notice.
     */
    private static void onAlarmClocksError(Throwable th) {
    }

    /**
     * A null result reaches the view neither as a save nor as an error.
     */
    private void onAlarmClockSaved(AlarmClockData alarmClockData) {
        if (alarmClockData != null && this.view != null)
            ((AlarmClockView) this.view).onSaveSuccess(alarmClockData);
    }

    @Override
    public void deleteAlarmClock(AlarmClockData alarmClockData) {
        // alarmClockData is captured by the lambda, so the view gets back the object the caller
        // passed in, not one emitted by the repository.
        addDisposable(((AlarmClockApi) this.api).deleteAlarmClock(alarmClockData).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                bool -> onDeleteResult(alarmClockData, bool),
                th -> onDeleteError(th)
        ));
    }

    @Override
    public void saveAlarmClock(AlarmClockData alarmClockData) {
        addDisposable(((AlarmClockApi) this.api).addAlarmClock(alarmClockData).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                data -> onAlarmClockSaved(data),
                th -> onAlarmClockSaveError(th)
        ));
    }

    @Override
    public void loadAlarmClocks() {
        addDisposable((((AlarmClockApi) this.api).queryAlarmClocks()).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                list -> onAlarmClocksLoaded(list),
                th -> onAlarmClocksError(th)
        ));
    }

    @Override
    protected AlarmClockApi createModel() {
        // Builds an AlarmClockRepository from the presenter's context; the public methods cast
        // this.api to AlarmClockApi.
        return new AlarmClockRepository(this.context);
    }
}
