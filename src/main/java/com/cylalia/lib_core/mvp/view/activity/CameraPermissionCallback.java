/*
 * Opens the QR capture screen with request code 100 once the camera permission request succeeds;
 * the activity's onActivityResult handles that code.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;

import com.cylalia.lib_core.common.PermissionHelper;

class CameraPermissionCallback implements PermissionHelper.PermissionCallback {
    final ScanDeviceActivity activity;

    CameraPermissionCallback(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(activity, MyQRCaptureActivity.class);
        activity.startActivityForResult(intent, 100);
    }
}
