/*
 * Shows a cancelable tip dialog whose single button forwards to a UseListener. create() inflates
 * the layout, stretches the background to the display width and wires the button. showDialog and
 * dismissDialog need create() first, because the Dialog only exists afterwards.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class IntegralTipDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout bgLayout;
    private AppCompatTextView contentText;
    private AppCompatButton useButton;

    /**
     * Read at click time, so setUseListener may be called before or after create(). While it is
     * null, clicks do nothing.
     */
    private UseListener listener;

    public IntegralTipDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Does not dismiss. The caller closes the dialog, for example by calling dismissDialog from
     * onUse.
     */
    private void onUseClicked(View ignoredV) {
        if (listener != null) {
            listener.onUse();
        }
    }

    public IntegralTipDialog create() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_integral_tip_dialog, null);

        bgLayout = view.findViewById(IdRes.rl_bg);
        contentText = view.findViewById(IdRes.tv_content);
        useButton = view.findViewById(IdRes.btn_use);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The back key can close the dialog without any callback.
        dialog.setCancelable(true);

        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        useButton.setOnClickListener(this::onUseClicked);

        return this;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public IntegralTipDialog setUseListener(UseListener useListener) {
        this.listener = useListener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface UseListener {
        void onUse();
    }
}
