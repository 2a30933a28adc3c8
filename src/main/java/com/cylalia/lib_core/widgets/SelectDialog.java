/*
 * A bottom-sheet Dialog with two options and a cancel row. onCreate, which runs the first time the
 * dialog is shown, builds the views and styles the window. Each tap goes through onClick, which
 * reports option 1 or 2 to the listener and then dismisses. Tapping the cancel row dismisses
 * without a callback.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class SelectDialog extends Dialog implements View.OnClickListener {

    private TextView option1Text;
    private TextView option2Text;
    private TextView cancelText;

    private SelectDialogListener listener;

    public SelectDialog(Activity context, SelectDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface SelectDialogListener {
        void onOption1Selected();

        void onOption2Selected();
    }

    @Override
    public void onClick(View v) {
        // Any other view, which here is the cancel row, skips both branches and reaches dismiss
        // below.
        if (v.getId() == IdRes.select_dialog_tv_1) {
            if (listener != null) {
                listener.onOption1Selected();
            }
        } else if (v.getId() == IdRes.select_dialog_tv_2) {
            if (listener != null) {
                listener.onOption2Selected();
            }
        }
        // Every handled tap closes the sheet, even when the listener is null.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getContext(), LayoutRes.dialog_select, null);
        setContentView(contentView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        option1Text = contentView.findViewById(IdRes.select_dialog_tv_1);
        option2Text = contentView.findViewById(IdRes.select_dialog_tv_2);
        cancelText = contentView.findViewById(IdRes.select_dialog_tv_cancel);

        option1Text.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        Window window = getWindow();
        // If there is no window, styling is skipped and the dialog keeps its default look.
        if (window != null) {
            WindowManager.LayoutParams params;

            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(null);
            window.setWindowAnimations(StyleRes.picker_view_slide_anim);
            window.setDimAmount(0.5f);

            params = window.getAttributes();
            // Full width and content height, combined with the bottom gravity above, make the
            // panel sit along the bottom edge over a half-strength dim.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
