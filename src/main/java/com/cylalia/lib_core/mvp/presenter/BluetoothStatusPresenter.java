/*
 * Presenter that binds a BluetoothStatusView to a ConfigRepository model; it adds nothing beyond
 * choosing that model, so all request handling comes from BluetoothDataPresenter.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.BluetoothStatusView;
import contract2.ConfigView;
import contract2.ContactApi;

import app.health.data.ConfigRepository;

public class BluetoothStatusPresenter extends BluetoothDataPresenter<ContactApi, BluetoothStatusView> implements ConfigView {

    public BluetoothStatusPresenter(BluetoothStatusView mBluetoothView) {
        super(mBluetoothView);
    }

    @Override
    protected ContactApi createModel() {
        return new ConfigRepository(context); // app.health.data.ConfigRepository
    }

}
