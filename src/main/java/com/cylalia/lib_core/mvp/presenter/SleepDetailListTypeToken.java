/*
 * Gson TypeToken subclass that fixes List<ServerSleepDetailBean> as the generic type for
 * deserializing JSON.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.http.bean.ServerSleepDetailBean;

import java.util.List;

class SleepDetailListTypeToken extends TypeToken<List<ServerSleepDetailBean>> {
    SleepDetailListTypeToken(BluetoothDataPresenter presenter) {
    }
}
