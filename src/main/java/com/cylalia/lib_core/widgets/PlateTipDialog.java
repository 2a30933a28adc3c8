/*
 * A tip dialog as wide as the screen, with a message and confirm/cancel buttons, that reports the
 * chosen button to a PlateTipListener and then closes. The constructor inflates the layout and
 * routes both button clicks to this class's onClick, which calls the listener if one is set and
 * then dismisses. The show methods choose whether the cancel button appears and set the button
 * labels.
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

public class PlateTipDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView tipView, confirmView, cancelView;
    private ConstraintLayout substanceLayout;

    public PlateTipDialog(@NonNull Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getContext(), LayoutRes.dialog_dail_plate_tip, null);

        tipView = rootView.findViewById(IdRes.tv_tip);
        substanceLayout = rootView.findViewById(IdRes.layout);
        confirmView = rootView.findViewById(IdRes.tv_confirm);
        cancelView = rootView.findViewById(IdRes.tv_cancel);
        setContentView(rootView);
        // Touching outside or pressing back closes the dialog without reaching the listener; only
        // the two buttons report a choice.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Window width equals the full screen width reported by DensityUtils; height wraps the
            // content.
            layoutParams.width = (int) (1.0f * DensityUtils.getScreenWidth(context));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTipText(String tip){
        if (tipView != null){
            tipView.setText(tip);
        }
    }

    /**
     * Hides the cancel button, leaving confirm as the only button that reports a choice.
     */
    public void showConfirmOnly(String confirm){
        if (confirmView != null && cancelView != null){
            confirmView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            confirmView.setText(confirm);
        }
    }

    public void showConfirmAndCancel(String confirm, String cancel){
        if (confirmView != null && cancelView != null){
            confirmView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            confirmView.setText(confirm);
            cancelView.setText(cancel);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; the listener is optional, and dismiss() runs after
        // the callback for either button.
        if (v.getId() == IdRes.tv_confirm){
            if (listener != null) listener.onConfirm();
        } else if (v.getId() == IdRes.tv_cancel){
            if (listener != null) listener.cancel();
        }
        dismiss();
    }

    /**
     * Null until setListener is called; it may be set before or after show, since onClick reads it
     * at click time.
     */
    private PlateTipListener listener;

    public void setListener(PlateTipListener listener){
        this.listener = listener;
    }

    public interface PlateTipListener{
        void onConfirm();
        void cancel();
    }
}
