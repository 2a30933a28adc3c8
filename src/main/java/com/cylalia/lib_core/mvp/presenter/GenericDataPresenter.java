/*
 * Connects a BaseListView to a BaseServiceImpl5 api through BluetoothDataPresenter, and adds no
 * requests beyond what that parent class provides.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.ArchiveApi;
import contract2.BaseListView;
import contract2.TrainingPlanApi;

import app.health.data.BaseServiceImpl5;

public class GenericDataPresenter extends BluetoothDataPresenter<TrainingPlanApi, BaseListView> implements ArchiveApi {

    public GenericDataPresenter(BaseListView view) {
        super(view);
    }

    @Override
    protected TrainingPlanApi createApi() {
        return new BaseServiceImpl5(context);
    }

}
