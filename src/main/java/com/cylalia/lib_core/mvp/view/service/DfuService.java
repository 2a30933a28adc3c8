/*
 * Nordic DFU service whose notifications open DfuNotificationActivity when tapped.
 */
package com.cylalia.lib_core.mvp.view.service;

import android.app.Activity;

import com.cylalia.lib_core.mvp.view.activity.DfuNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuNotificationActivity.class;
    }
}
