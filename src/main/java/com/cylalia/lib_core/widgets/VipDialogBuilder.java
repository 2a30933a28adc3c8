/*
 * Builds a dialog with a title and a single VIP button. build() inflates the layout, creates the
 * Dialog and stretches the background to the full display width. setTitle and setVipClickListener
 * then fill the views, and show() and dismiss() act on the Dialog.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

/**
 * VIP弹窗构建工具
 */

public class VipDialogBuilder {

    /**
     * build() must run before the setters, show() or dismiss(), because they use the fields it
     * sets.
     */
    private Context context;
    private Dialog dialog;
    private RelativeLayout layout;                  // 弹窗布局
    private TextView titleView;                     // 弹窗标题
    private Button vipButton;                       // VIP按钮
    private Display display;

    /**
     * 构造器
     */
    public VipDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 创建弹窗
     *
     */
    public VipDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_vip_dialog, null);
        layout = view.findViewById(IdRes.rl_bg);
        titleView = view.findViewById(IdRes.tv_title);
        vipButton = view.findViewById(IdRes.btn_vip);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整窗口宽度
        layout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The listener must be non-null. It runs before the dialog is dismissed, so the dialog is
     * still showing when it runs.
     */
    public VipDialogBuilder setVipClickListener(final View.OnClickListener listener) {
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public VipDialogBuilder setTitle(String title) {
        // No placeholder is substituted here, so an empty string leaves the title empty.
        titleView.setText(title);
        return this;
    }

    /**
     * 显示弹窗
     *
     */
    public void show() {
        dialog.show();
    }
}
