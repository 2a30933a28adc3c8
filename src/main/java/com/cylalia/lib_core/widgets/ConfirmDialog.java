package com.cylalia.lib_core.widgets;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with confirm and cancel. Build first, then set the message and listener; the buttons
 * only call the listener, which dismisses the dialog.
 */
public class ConfirmDialog {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private AlertDialog dialog;
    private OnActionListener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog build() {
        dialog = new AlertDialog.Builder(context)
                .setMessage("")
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
                    listener.onCancel();
                }
            });
        });
        return this;
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
