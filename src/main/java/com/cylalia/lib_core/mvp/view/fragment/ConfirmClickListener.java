package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

/**
 * Add button of the device popup: chooses the scan screen, starts the device scan, then closes
 * the popup.
 */
class ConfirmClickListener implements View.OnClickListener {


    private final DeviceFragment fragment;

    ConfirmClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.useScanActivity = true;
        fragment.startDeviceScan();
        fragment.popupWindow.dismiss();
    }
}
