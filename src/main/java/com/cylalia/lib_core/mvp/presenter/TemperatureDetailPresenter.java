package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import contract2.RecordApi;
import contract2.ThemeSyncApi;
import contract2.TemperatureDetailView;

import app.health.data.TrainingPlanService;

/**
 * Loads one day's temperature record and hands its detail points to the view.
 */
public class TemperatureDetailPresenter extends BluetoothDataPresenter<RecordApi> implements ThemeSyncApi {
    public TemperatureDetailPresenter(TemperatureDetailView view) {
        super(view);
    }

    @Override
    protected RecordApi createModel() {
        return new TrainingPlanService(context);
    }

    @Override
    public void syncTheme(String dateStr) {
        // ignoreError4 drops every error, so a failed load leaves the view as it was rather than
        // showing the empty state.
        addDisposable(model.getTemperatureByDay(dateStr)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::showTemperatureDetails, TemperatureDetailPresenter::ignoreError4));
    }

    /**
     * 呈现
     */
    private void showTemperatureDetails(List<TemperatureData> dataList) {
        if (view == null) {
            return;
        }
        // A null or empty list shows the empty state. Otherwise only the first record's detail
        // data is rendered, and any later records are ignored.
        if (dataList == null || dataList.size() == 0) {
            ((TemperatureDetailView) view).showEmpty();
            return;
        }
        if (dataList.size() > 0) {
            List<TemperatureDetailData> tempDetailData = dataList.get(0).getTempDetailData();
            ((TemperatureDetailView) view).renderTemperatureDetails(tempDetailData);
        }
    }

    private static void ignoreError4(Throwable throwable) {
    }
}
