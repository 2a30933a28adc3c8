/*
 * Relays AtkOtaManager transfer events to DialXkyCustomActivity: progress rewrites the message of
 * the activity's progress dialog when one exists, success calls onTransSuccess, and errors show a
 * toast with the error code before calling onTransError.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.tool.LogUtils;

import res.StringRes;

class PushCallback implements AtkOtaManager.OtaCallback {
    final DialXkyCustomActivity activity;

    PushCallback(DialXkyCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress, int fileIndex, int fileCount) {
        LogUtils.d(DialXkyCustomActivity.TAG, progress + "%");
        if (null != this.activity.progressDialog) {
            this.activity.progressDialog.setMessage(this.activity.getTransProgressString(progress));
        }
    }

    @Override
    public void onSuccess() {
        this.activity.onTransSuccess();
    }

    @Override
    public void onError(int code) {
        // Only the toast is posted to the UI thread; onTransError runs on the callback's own
        // thread.
        this.activity.runOnUiThread(() -> {
            this.activity.showToast(this.activity.getString(StringRes.string_dial_push_fail_tip, code));
        });
        this.activity.onTransError();
    }
}
