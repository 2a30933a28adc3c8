/*
 * Implements the TallarenResolver callback for BluetoothDataPresenter; each method receives a
 * JSONObject and returns an Integer, here 0 in both cases.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.tallaren.mas.callback.TallarenResolver;

import org.json.JSONObject;

class ResultCallback implements TallarenResolver {
    ResultCallback(BluetoothDataPresenter bluetoothDataPresenter) {

    }

    @Override
    public Integer onFailed(JSONObject object) {
        return 0;
    }

    @Override
    public Integer onSuccess(JSONObject object) {
        return 0;
    }
}
