/*
 * Wraps a Dialog with a value label and a positive text. create() inflates the layout and sizes it
 * to the display width. setPosClickListener chains the caller's handler with an automatic dismiss.
 * It needs create() first, because posText is only looked up there.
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
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class JoinVipDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout bgLayout;
    private TextView valueText;
    private TextView posText;

    public JoinVipDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public JoinVipDialog create() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_join_vip_dialog, null);

        bgLayout = view.findViewById(IdRes.rl_bg);

        valueText = view.findViewById(IdRes.tv_value);

        posText = view.findViewById(IdRes.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * The caller's listener runs first and the dialog is dismissed afterwards, so the handler
     * still sees the dialog open. A null listener throws NullPointerException only when the text
     * is clicked.
     */
    public JoinVipDialog setPosClickListener(View.OnClickListener listener) {
        posText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
