/*
 * Shows a centred, title-less agreement dialog with agree and disagree buttons, whose window is as
 * wide as the screen. The constructor inflates the layout, routes both buttons to this dialog's
 * onClick, and sizes the window. A listener set through setListener hears only the agree button,
 * and a click on either button then dismisses the dialog. Tapping outside or pressing back also
 * closes it, and neither of those calls the listener.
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

public class AgreementDialog extends Dialog implements View.OnClickListener {


    private AppCompatTextView agreeText;
    private AppCompatTextView disagreeText;
    private ConstraintLayout rootLayout;
    private AgreementDialogListener listener;
    public AgreementDialog(@NonNull Activity context) {
        super(context);
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_tip3, null);
        rootLayout = view.findViewById(IdRes.layout);
        agreeText = view.findViewById(IdRes.btn_agree);
        disagreeText = view.findViewById(IdRes.btn_disagree);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        agreeText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // With no window background drawable, only the inflated layout's own background is
            // drawn.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attr = window.getAttributes();
            // 设置悬浮窗的宽度为屏幕宽度
            int width = DensityUtils.getScreenWidth(context);
            // A factor of 1.0f keeps the full screen width, so a 1080 px screen gives a 1080 px
            // dialog.
            attr.width = (int) (width * 1.0f);
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }
    }

    @Override
    public void onClick(View v) {
        // The disagree button and a null listener both skip the callback.
        if (v.getId() == IdRes.btn_agree && listener != null) {
            listener.onAgree();
        }
        // Runs for both buttons, whether or not a listener is set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(AgreementDialogListener listener) {
        this.listener = listener;
    }
    public interface AgreementDialogListener {
        void onAgree();
    }
}
