package com.cylalia.lib_core.mvp.presenter;

import contract2.BaseService4;
import contract2.PermissionView;
import contract2.ReminderApi;

import app.health.data.BaseServiceImpl4;

/**
 * Presenter implementation for config contracts.
 */
public class ConfigPresenter extends BluetoothDataPresenter implements ReminderApi {

    public ConfigPresenter(PermissionView view) {
        super(view);
    }

    @Override
    protected BaseService4 createApi() {
        return new BaseServiceImpl4(context);
    }
}
