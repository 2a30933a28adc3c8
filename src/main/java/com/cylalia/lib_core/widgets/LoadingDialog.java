/*
 * A non-cancelable loading dialog, as wide as the screen width DensityUtils reports, that spins
 * its loading view while visible. The constructor inflates the layout, sets up an endless rotation
 * animator and registers a dismiss listener; show() resets the loading and icon visibility and
 * starts the animator if it is idle, and dismissal cancels it. Because back presses and outside
 * touches are disabled, the code that shows it must also call dismiss().
 */
package com.cylalia.lib_core.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

public class LoadingDialog extends Dialog {
    private final AppCompatTextView tipView;
    private final View loadingView;
    private final AppCompatImageView iconView;
    /**
     * One full 0 to 360 degree turn every 1500 ms, repeated without end; shared by the posted
     * callback, show() and the dismiss listener.
     */
    private final ObjectAnimator animator;

    public LoadingDialog(@NonNull Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getContext(), LayoutRes.dialog_public_load, null);

        tipView = rootView.findViewById(IdRes.tv_tip);
        loadingView = rootView.findViewById(IdRes.iv_loading);
        iconView = rootView.findViewById(IdRes.iv_icon);

        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0f, 360.0f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The rotation starts once the spinner is attached to a window, so a dialog that is
        // never shown does not keep it running.
        loadingView.post(() -> {
            // The running check keeps an animator that show() already started from being restarted
            // here.
            if (!animator.isRunning()) {
                animator.start();
            }
        });

        setOnDismissListener(this::onDismiss);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = (int) (1.0f * DensityUtils.getScreenWidth(context));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Cancelling on dismiss stops the infinite animation from running on after the dialog closes;
     * show() starts it again next time.
     */
    private void onDismiss(DialogInterface dialogInterface){
        if (animator.isRunning()){
            animator.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Each show resets the views so the loading view is visible and the icon hidden, whatever
        // state they were left in.
        loadingView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        if (!animator.isRunning()){
            animator.start();
        }
        super.show();
    }
}
