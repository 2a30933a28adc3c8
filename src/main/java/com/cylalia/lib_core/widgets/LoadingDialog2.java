/*
 * Shows a progress spinner with a message, then can switch to a success or failure result before
 * closing itself. The message and cancel flag are kept in fields, because the views exist only
 * after onCreate. onCreate and show() both fall back to the please_wait string when the message is
 * empty. show() also resets the spinner and hides the status icon, so the dialog can be shown
 * again after a result. fadeOutThenShowResult fades the spinner for 200 ms, then showResult pops
 * the icon in for 200 ms and dismisses 500 ms later, which is about 900 ms in all.
 */
package com.cylalia.lib_core.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.cylalia.lib_core.tool.AppUtils;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class LoadingDialog2 extends Dialog {

    private Context context;
    private TextView messageView;
    private ProgressBar progressBar;
    private AppCompatImageView statusImage;
    private String message;
    private boolean cancelable;


    public LoadingDialog2(@NonNull Context context) {
        super(context, StyleRes.LoadingDialogStyle);
        this.context = context;

        // Sets full width, wrapped height, centre gravity and the window animation style before
        // any content is set.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dp = dialogWindow.getAttributes();
        dp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(dp);
        dialogWindow.setWindowAnimations(StyleRes.PopWindowAnimStyle);
    }

    /**
     * Picks the icon and text for success or failure, then scales the icon from 0 to 1 and fades
     * it in, all three together over 200 ms.
     */
    private void showResult(boolean success) {

        if (success) {
            statusImage.setImageResource(DrawableRes.round_check_circle_outline_24);
            messageView.setText(AppUtils.getString2(StringRes.app_load_success));
        } else {
            statusImage.setImageResource(DrawableRes.round_highlight_off_24);
            messageView.setText(AppUtils.getString2(StringRes.app_load_fail));
        }
        statusImage.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(statusImage, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(statusImage, "scaleY", 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(statusImage, "alpha", 0f, 1f);

        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());

        scaleX.setDuration(200);
        scaleY.setDuration(200);
        alpha.setDuration(200);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
        // The listener is added after start(), but the end of a 200 ms animation arrives on a
        // later frame, so it is still caught.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the result on screen for 500 ms before dismissing.
                statusImage.postDelayed(() -> {
                    dismiss();
                    animatorSet.cancel();
                    statusImage.clearAnimation();
                }, 500);
            }
        });
    }

    /**
     * Before onCreate only the field is stored, and onCreate applies it later. After onCreate the
     * view is updated at once.
     */
    public LoadingDialog2 setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Can be called before onCreate. The choice is kept, since onCreate applies it again.
     */
    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        super.setCancelable(flag);
    }

    /**
     * Needs the dialog to have been shown, because progressBar is null until onCreate. success is
     * captured for the end callback.
     */
    public void fadeOutThenShowResult(boolean success) {
        final ObjectAnimator fade = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        fade.setDuration(200);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE removes the faded spinner from layout, so the result icon takes its place.
                progressBar.setVisibility(View.GONE);
                fade.cancel();
                progressBar.clearAnimation();

                showResult(success);
            }
        });
        fade.start();
    }

    /**
     * setContentView in onCreate calls this before messageView is looked up, which is why the null
     * check is needed.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dialog_loading);
        // Reapplies the flag saved by setCancelable, and uses the same flag for outside touches.
        setCancelable(this.cancelable);
        setCanceledOnTouchOutside(this.cancelable);
        messageView = findViewById(IdRes.dialog_loading_tip);
        progressBar = findViewById(IdRes.pb_loading);
        statusImage = findViewById(IdRes.iv_staus);
        // Both null and "" fall back to the please_wait string.
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(StringRes.please_wait);
        }
        messageView.setText(message);

    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so the views below exist by the next
        // line.
        super.show();
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(StringRes.please_wait);
        }
        messageView.setText(message);
        // The previous fade left the spinner at alpha 0 and GONE, so both are restored for reuse.
        progressBar.setAlpha(1f);
        progressBar.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.GONE);
    }
}
