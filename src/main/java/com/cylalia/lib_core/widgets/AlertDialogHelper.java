/*
 * Builds a message dialog with up to two buttons, in builder style. build() must come first,
 * because it inflates the views that setContent and the button setters write into. Each setter
 * records a has-flag. show() reads those flags in configureButtons to decide which buttons become
 * visible and which background selector each one gets, and only then shows the dialog. Each button
 * runs its action and then dismisses the dialog.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class AlertDialogHelper {
    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView contentText;
    private TextView negativeText;
    private TextView positiveText;

    private boolean hasTitle = false;
    private boolean hasContent = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public AlertDialogHelper(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Reads the has-flags set by the setters. It runs only from show(), so setters may be called
     * in any order after build().
     */
    private void configureButtons() {
        // configure
        if (hasContent) {
            contentText.setVisibility(View.VISIBLE);
        }

        // With neither button set, a lone positive button labelled "确定" appears, and it only
        // dismisses the dialog.
        if (!hasPositive && !hasNegative) {
            // no button
            positiveText.setText("确定");
            positiveText.setVisibility(View.VISIBLE);
            positiveText.setBackgroundResource(DrawableRes.alertdialog_single_selector);
            positiveText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // two button
        if (hasPositive && hasNegative) {
            // With both buttons set, they get the backgrounds whose names say right for positive
            // and left for negative.
            positiveText.setVisibility(View.VISIBLE);
            positiveText
                    .setBackgroundResource(DrawableRes.alertdialog_right_selector);
            negativeText.setVisibility(View.VISIBLE);
            negativeText
                    .setBackgroundResource(DrawableRes.alertdialog_left_selector);
        }

        // one button
        if (hasPositive && !hasNegative) {
            positiveText.setVisibility(View.VISIBLE);
            positiveText.setBackgroundResource(DrawableRes.alertdialog_single_selector);
        }
        if (!hasPositive && hasNegative) {
            negativeText.setVisibility(View.VISIBLE);
            negativeText.setBackgroundResource(DrawableRes.alertdialog_single_selector);
        }
    }

    /**
     * Hides the content and both buttons so that only what the setters enable becomes visible in
     * show(). Calling build() again replaces the views and dialog, which drops any earlier setter
     * results.
     */
    public AlertDialogHelper build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_course_dialog, null);
        // get root
        rootLayout =  view.findViewById(IdRes.lLayout_bg);
        contentText =  view.findViewById(IdRes.txt_msg);
        contentText.setVisibility(View.GONE);
        negativeText =  view.findViewById(IdRes.btn_neg);
        negativeText.setVisibility(View.GONE);
        positiveText =  view.findViewById(IdRes.btn_pos);
        positiveText.setVisibility(View.GONE);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The root layout is 85% of the display width, so a 1080 px display gives int(918.0) = 918
        // px.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Requires build() first. An empty string is replaced by the placeholder "内容".
     */
    public AlertDialogHelper setContent(String msg) {
        hasContent = true;
        if ("".equals(msg)) {
            contentText.setText("内容");
        } else {
            contentText.setText(msg);
        }
        return this;
    }

    /**
     * Requires build() first. The action must be non-null, because the click handler calls it
     * without a check before dismissing. An empty name falls back to "取消".
     */
    public AlertDialogHelper setNegativeButton(String name,
                                               final View.OnClickListener action) {
        hasNegative = true;
        if ("".equals(name)) {
            negativeText.setText("取消");
        } else {
            negativeText.setText(name);
        }
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same contract as setNegativeButton. An empty name falls back to "确定".
     */
    public AlertDialogHelper setPositiveButton(String name,
                                               final View.OnClickListener action) {
        hasPositive = true;
        if ("".equals(name)) {
            positiveText.setText("确定");
        } else {
            positiveText.setText(name);
        }
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * configureButtons runs at this point, so calling show() before build() fails on the null
     * views.
     */
    public void show() {
        configureButtons();
        dialog.show();
    }
}
