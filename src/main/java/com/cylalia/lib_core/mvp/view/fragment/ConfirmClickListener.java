package com.cylalia.lib_core.mvp.view.fragment;

import android.view.View;

/**
 * Confirm button of the device popup: flags the scan as device-started, opens the Bluetooth
 * section, then closes the popup.
 */
class ConfirmClickListener implements View.OnClickListener {


    private final DeviceFragment fragment;

    ConfirmClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DeviceFragment.setScanByDevice(fragment,true);
        DeviceFragment.openBluetoothSection(fragment);
        DeviceFragment.getPopupMenu(fragment).dismiss();
    }
}
