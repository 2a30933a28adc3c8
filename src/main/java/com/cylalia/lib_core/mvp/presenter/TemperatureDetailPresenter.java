/*
 * Loads one day's temperature records through the TrainingPlanService model. It hands the first
 * record's detail list to the TemperatureDataView, or tells the view there is no data. The class
 * extends the raw BluetoothDataPresenter type, so model and view are cast where they are used.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import contract2.RecordApi;
import contract2.ThemeSyncApi;
import contract2.TemperatureDataView;

import app.health.data.TrainingPlanService;

public class TemperatureDetailPresenter extends BluetoothDataPresenter implements ThemeSyncApi {
    public TemperatureDetailPresenter(TemperatureDataView view) {
        super(view);
    }

    @Override
    protected RecordApi createModel() {
        return new TrainingPlanService(context);
    }

    @Override
    public void loadTemperatureByDay(String date) {
        addDisposable(((RecordApi) model).getTemperatureByDay(date)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showTemperatureDetails((List<TemperatureData>) list), throwable -> ignoreError4((Throwable) throwable)));
    }

    /**
     * 呈现
     */
    private void showTemperatureDetails(List<TemperatureData> dataList) {
        if (view == null) {
            return;
        }
        // Example: a null reply or an empty list calls onNoTemperatureData. A list of three
        // records shows only the details of the first one.
        if (dataList == null || dataList.size() == 0) {
            ((TemperatureDataView) view).onNoTemperatureData();
            return;
        }
        if (dataList.size() > 0) {
            List<TemperatureDetailData> tempDetailData = dataList.get(0).getTempDetailData();
            ((TemperatureDataView) view).onTemperatureDataLoaded(tempDetailData);
        }
    }

    /**
     * Errors are discarded here, so a failed query leaves the view with no callback.
     */
    private static void ignoreError4(Throwable throwable) {
    }
}
