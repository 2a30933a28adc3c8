/*
 * Shows a dialog as wide as the display whose description embeds the app name and whose single
 * positive button runs a caller action and then closes the dialog. build() must run first, because
 * it creates the dialog and looks up the button that setPositive() wires; show() then displays it.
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
import res.StringRes;
import res.StyleRes;

public class IndoorDialogBuilder {
    private RelativeLayout rootLayout;
    private TextView desView, posView;
    private Dialog dialog;
    private Display display;
    private Context context;

    public IndoorDialogBuilder(Context con) {
        context = con;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public IndoorDialogBuilder build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_indoor_dialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = view.findViewById(IdRes.rl_bg);
        desView = view.findViewById(IdRes.tv_des);
        // The app name string is passed as the format argument of the description string.
        desView.setText(context.getString(StringRes.app_indoor_des, context.getString(StringRes.app_name)));
        posView = view.findViewById(IdRes.tv_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public IndoorDialogBuilder setPositive(String buttonName, View.OnClickListener listener){
        // Only an exact empty string falls back to the default label; a null name is passed
        // straight to setText.
        if ("".equals(buttonName)){
            posView.setText("确定");
        } else {
            posView.setText(buttonName);
        }
        // The caller's listener runs first, and the dialog is dismissed after it returns.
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
