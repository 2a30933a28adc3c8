/*
 * Permission callback for the QR scan: on success it builds an intent for MyQRCaptureActivity from
 * the fragment's host activity and launches it through the fragment itself with the fragment's
 * request code.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.content.Intent;

import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;

class QrScanCallback implements PermissionHelper.PermissionCallback {


    private final DeviceFragment fragment;

    QrScanCallback(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(fragment.getActivity(), MyQRCaptureActivity.class);
        // The scan result comes back to the fragment's onActivityResult with REQUEST_CODE_SCAN_QR.
        fragment.startActivityForResult(intent, DeviceFragment.REQUEST_CODE_SCAN_QR);
    }
}
