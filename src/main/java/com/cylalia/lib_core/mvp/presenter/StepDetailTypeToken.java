/*
 * Gson TypeToken subclass capturing the same List<ServerStepDetailBean> type as
 * StepDetailListTypeToken.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;

import java.util.List;

class StepDetailTypeToken extends TypeToken<List<ServerStepDetailBean>> {
    StepDetailTypeToken(BluetoothDataPresenter presenter) {
    }
}
