package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.tool.LogUtils;
import com.tallaren.mas.callback.TallarenResolver;

import org.json.JSONObject;

/**
 * Result of the Tallaren link-down notice sent when the presenter clears the device binding; the
 * binding is torn down either way, so both results are only logged.
 */
class LinkStatusCallback implements TallarenResolver {
    private static final String TAG = "LinkStatusCallback";
    final BluetoothDataPresenter presenter;

    LinkStatusCallback(BluetoothDataPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Integer onSuccess(JSONObject response) {
        LogUtils.log(TAG, "Tallaren: link closed");
        return 0;
    }

    @Override
    public Integer onFailed(JSONObject response) {
        LogUtils.log(TAG, "Tallaren: link close failed");
        return 0;
    }
}
