/*
 * Shows a centred, title-less tip dialog with a single confirm button, whose window is as wide as
 * the screen. The constructor inflates the layout, routes the button to this dialog's onClick, and
 * sizes the window. A listener from setListener is told before the dialog dismisses. Outside taps
 * and back also close it without calling the listener.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

public class TipDialog2 extends Dialog implements View.OnClickListener {

    private AppCompatTextView confirmText;
    private ConstraintLayout rootLayout;
    private TipDialogListener listener;

    public TipDialog2(@NonNull Activity context) {
        super(context);
        // Has to come before setContentView, since window features cannot be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_tip2, null);
        rootLayout = view.findViewById(IdRes.layout);
        confirmText = view.findViewById(IdRes.tv_opt);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        confirmText.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // With no window background, only the layout's own background is drawn.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attr = window.getAttributes();
            int width = DensityUtils.getScreenWidth(context);
            // A factor of 1.0f keeps the full screen width.
            attr.width = (int) (width * 1.0f);
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }
    }

    @Override
    public void onClick(View v) {
        // A null listener only skips the callback, and dismiss() below still runs.
        if (v.getId() == IdRes.tv_opt && listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(TipDialogListener listener) {
        this.listener = listener;
    }
    public interface TipDialogListener {
        void onConfirm();
    }
}
