/*
 * Builds a dialog with a title, a description and a percentage progress bar, sized to 85% of the
 * display width. build() creates the views and dialog and must run before any setter, show() or
 * dismiss(); the setters then update the live views, so progress can be pushed while the dialog is
 * showing.
 */
package com.cylalia.lib_core.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class ProgressDialogBuilder {
    private LinearLayout container;
    private TextView titleView, descView;
    private ProgressBar progressBar;
    private Dialog dialog;
    private Display display;

    private Context context;

    public ProgressDialogBuilder(Context con) {
        context = con;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public ProgressDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_dial_progress_dialog, null);

        container = view.findViewById(IdRes.lLayout_bg);
        titleView = view.findViewById(IdRes.txt_title);
        descView = view.findViewById(IdRes.txt_des);
        progressBar = view.findViewById(IdRes.pb_course);
        // A max of 100 makes setProgress values percentages; ProgressBar clamps values outside 0
        // to 100.
        progressBar.setMax(100);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // 85% of the display width truncated to int, e.g. 1080 px gives 918 px.
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog(){
        return dialog;
    }

    public ProgressDialogBuilder setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
        return this;
    }

    public ProgressDialogBuilder setDesc(String desc){
        // Null or empty text leaves the previous description in place instead of clearing it.
        if (!TextUtils.isEmpty(desc)){
            descView.setText(desc);
        }
        return this;
    }

    public ProgressDialogBuilder setTitle(String title){
        // Same rule as setDesc: null or empty keeps the current title.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        return this;
    }

    public ProgressDialogBuilder setProgress(int progress){
        // The animate flag moves the bar smoothly to the new value; this overload needs API level
        // 24.
        progressBar.setProgress(progress, true);
        return this;
    }

    public void show() {
        dialog.show();
    }

}
