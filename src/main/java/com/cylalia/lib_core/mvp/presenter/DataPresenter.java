/*
 * Ties a BasicView to BluetoothDataPresenter behaviour, with an ExtraService built on the
 * presenter context as its service; it adds no requests of its own.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.BasicView;
import contract2.ExtraApi;
import contract2.ExtraDataView;

import app.health.data.ExtraService;

/**
 * Presenter implementation for data contracts.
 */
public class DataPresenter extends BluetoothDataPresenter implements ExtraDataView, contract2.DataContract {

    public DataPresenter(BasicView view) {
        super(view);
    }

    @Override
    protected ExtraApi createApi() {
        return new ExtraService(context);
    }
}
