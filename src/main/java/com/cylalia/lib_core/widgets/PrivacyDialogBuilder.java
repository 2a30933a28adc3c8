/*
 * Builds a dialog as wide as the display whose confirm text view runs a caller action and then
 * dismisses it. build() creates the views and the dialog, so it must precede setConfirmListener()
 * and show(); the class itself dismisses the dialog only from the confirm handler.
 */
package com.cylalia.lib_core.widgets;

import android.annotation.SuppressLint;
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

public class PrivacyDialogBuilder {
    private RelativeLayout rootLayout;
    private TextView valueView, posView;
    private Dialog dialog;
    private Display display;
    private Context context;

    public PrivacyDialogBuilder(Context con) {
        context = con;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Default display captured once; build() sizes the root layout to its full width.
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public PrivacyDialogBuilder build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_vip_privacy_dialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = view.findViewById(IdRes.rl_bg);
        valueView = view.findViewById(IdRes.tv_value);

        posView = view.findViewById(IdRes.tv_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Must follow build(), which assigns posView; the caller's listener runs first and the dialog
     * is dismissed after it returns.
     */
    public PrivacyDialogBuilder setConfirmListener(View.OnClickListener listener){
        posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
