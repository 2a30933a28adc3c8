/*
 * Shows a two-choice dialog and reports the choice through ThemeDialogListener. The constructor
 * inflates the layout and makes the dialog cancellable by back or by tapping outside. It centres
 * the window at 80% of the screen width with no dim and registers itself as the click listener for
 * both choices.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

/**
 * 表盘选择弹窗
 */
public class ThemeDialog extends Dialog implements View.OnClickListener {

    private ConstraintLayout layout;
    private AppCompatTextView themeView;
    private AppCompatTextView customView;

    private ThemeDialogListener listener;

    public ThemeDialog(Activity activity) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getContext(), LayoutRes.dialog_dail_plate_add, null);
        themeView = view.findViewById(IdRes.tv_theme);
        customView = view.findViewById(IdRes.tv_custom);
        layout = view.findViewById(IdRes.layout);

        this.setContentView(view);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        themeView.setOnClickListener(this);
        customView.setOnClickListener(this);

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 720 px wide screen gives (int) 576.0 = 576 px, and the height wraps
            // the content.
            lp.width = (int) (DensityUtils.getScreenWidth(activity) * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each of the two text views calls one listener method, and the listener is optional.
        if (v.getId() == IdRes.tv_theme) {
            if (null != listener) {
                listener.onCustomSelected();
            }
        } else if (v.getId() == IdRes.tv_custom) {
            if (null != listener) {
                listener.onThemeSelected();
            }
        }
        // Every click that reaches onClick dismisses the dialog after the listener, if one is set,
        // so callers need not close it.
        dismiss();
    }

    public void setListener(ThemeDialogListener listener) {
        this.listener = listener;
    }

    public interface ThemeDialogListener {
        void onThemeSelected();
        void onCustomSelected();
    }
}
