package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.AlertDialog;

import res.StringRes;

/**
 * Asks whether to install the downloaded companion apk. The buttons only call the listener; the
 * listener dismisses the dialog.
 */
public class ApkInstallDialog {

    public interface OnDialogListener {
        void onConfirm();

        void cancel();
    }

    private final AlertDialog dialog;
    private OnDialogListener listener;

    public ApkInstallDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(StringRes.string_click_install)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm();
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.cancel();
                }
            });
        });
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
