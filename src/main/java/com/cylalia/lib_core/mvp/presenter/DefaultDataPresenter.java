/*
 * Binds a MedalListView to a presenter whose model is a DeviceRepository. createModel builds that
 * repository from the inherited context.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.DeviceApi;
import contract2.MedalListPresenter;
import contract2.MedalListView;

import app.health.data.DeviceRepository;

public class DefaultDataPresenter extends BluetoothDataPresenter<DeviceApi, MedalListView> implements MedalListPresenter {

    public DefaultDataPresenter(MedalListView view) {
        super(view);
    }

    @Override
    protected DeviceApi createModel() {
        return new DeviceRepository(context);
    }
}
