/*
 * Shows a full-width dialog that cannot be cancelled, whose acknowledge text view stays disabled
 * through a 30-second countdown. Callers construct it, call build() to inflate the views and
 * create the dialog, then call show(). dismiss(), getDialog() and show() all use the dialog that
 * build() creates. show() starts the countdown on the Handler created with this object, and the
 * view's click dismisses the dialog once the countdown has enabled it.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.AppUtils;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class MaintenanceDialog {
    private Context context;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object, and every tick runs there.
     */
    private Handler handler = new Handler();
    private Display display;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private AppCompatTextView knowView;
    /**
     * Seconds left before the acknowledge view is enabled. Each startCountdown() resets it to 30.
     */
    private int countdown = 30;

    public MaintenanceDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = manager.getDefaultDisplay();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_server_maintenance_dialog, null);
        bgLayout = view.findViewById(IdRes.rl_bg);
        knowView = view.findViewById(IdRes.tv_know);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // Back press cannot close it, so the enabled acknowledge view or an external dismiss() are
        // the ways out.
        dialog.setCancelable(false);
        // Stretches the root background to the display width, with its height wrapping the
        // content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public MaintenanceDialog build() {
        initViews();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    private void startCountdown() {
        // Drops any pending tick first, so a second show() restarts at 30 instead of running two
        // tick chains at double speed.
        handler.removeCallbacksAndMessages(null);
        if (knowView != null) {
            knowView.setEnabled(false);
            countdown = 30;
            knowView.setText(context.getString(StringRes.app_502_hint_read, String.valueOf(countdown)));
            // Each tick decrements and reposts itself one second later. Starting at 30, the text
            // shows 29 after the first second. After 30 ticks the count is 0, the view is enabled,
            // the hint is replaced by the acknowledge text, and no further tick is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown = countdown - 1;
                    knowView.setText(context.getString(StringRes.app_502_hint_read, String.valueOf(countdown)));
                    if (countdown == 0) {
                        knowView.setEnabled(true);
                        knowView.setText(AppUtils.getString2(StringRes.i_know));
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    }

    public void show() {
        dialog.show();
        startCountdown();
    }
}
