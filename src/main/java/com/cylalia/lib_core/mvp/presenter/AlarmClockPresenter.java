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
 * Adds, updates and lists alarms through the repository and delivers the results on the main
 * thread.
 */
public class AlarmClockPresenter extends BasePresenter implements AlarmClockCallback {
    public AlarmClockPresenter(AlarmClockView alarmClockView) {
        super(alarmClockView);
    }

    private void onAlarmClockUpdateError(Throwable th) {
        if (this.view != null) ((AlarmClockView) this.view).onSaveFail();
    }

    /**
     * The Boolean result is ignored; the view gets the alarm that was passed in.
     */
    private void onAlarmClockAdded(AlarmClockData alarmClockData, Boolean success) {
        if (this.view != null) ((AlarmClockView) this.view).onAlarmClockUpdated(alarmClockData);
    }

    private void onAlarmClockAddError(Throwable th) {
        if (this.view != null) ((AlarmClockView) this.view).onDataLoaded();
    }

    private void onAlarmClocksLoaded(List list) {
        if (this.view != null) ((AlarmClockView) this.view).onAlarmClocksLoaded(list);
    }

    /**
     * Load failures are dropped and the view gets no call.
     */
    private static void onAlarmClocksError(Throwable th) {
    }

    /**
     * A null result reaches the view neither as an update nor as an error.
     */
    private void onAlarmClockUpdated(AlarmClockData alarmClockData) {
        if (alarmClockData != null && this.view != null)
            ((AlarmClockView) this.view).onSaveSuccess(alarmClockData);
    }

    @Override
    public void onAlarmAdded(AlarmClockData alarmClockData) {
        // On success the view is given the input object, not anything returned by the request.
        addDisposable(((AlarmClockApi) this.api).updateAlarmClock(alarmClockData).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                bool -> onAlarmClockAdded(alarmClockData, bool),
                th -> onAlarmClockAddError(th)
        ));
    }

    @Override
    public void onAlarmUpdated(AlarmClockData alarmClockData) {
        addDisposable(((AlarmClockApi) this.api).addAlarmClock(alarmClockData).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                data -> onAlarmClockUpdated(data),
                th -> onAlarmClockUpdateError(th)
        ));
    }

    @Override
    public void onAlarmLoaded() {
        addDisposable((((AlarmClockApi) this.api).queryAlarmClocks()).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                list -> onAlarmClocksLoaded(list),
                th -> onAlarmClocksError(th)
        ));
    }

    @Override
    protected AlarmClockApi createModel() {
        return new AlarmClockRepository(this.context);
    }
}
