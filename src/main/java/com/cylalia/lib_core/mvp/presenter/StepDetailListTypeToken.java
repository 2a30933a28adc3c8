/*
 * Gson TypeToken subclass that fixes List<ServerStepDetailBean> as the generic type for
 * deserializing JSON.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;

import java.util.List;

class StepDetailListTypeToken extends TypeToken<List<ServerStepDetailBean>> {
    StepDetailListTypeToken(BluetoothDataPresenter presenter) {
    }
}
