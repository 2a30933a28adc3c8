/*
 * A dialog with no title that shows one line of text centred at the full screen width. It cannot
 * be cancelled by the user and dismisses itself 2 seconds after each show.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

public class TipDialog extends Dialog {
    private AppCompatTextView tipView;

    public TipDialog(@NonNull Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_public_result, null);
        tipView = view.findViewById(IdRes.tv_tip);
        setContentView(view);
        // Neither outside touches nor the back key close it, so only the timed dismiss or the
        // caller's dismiss() ends it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The factor 1 makes the window exactly as wide as the screen.
            lp.width = (int) (1f * DensityUtils.getScreenWidth(activity));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        setOnShowListener(this::dismissLater);
    }

    /**
     * Each show posts one more dismiss 2000 ms later through tipView. Showing again within that
     * time leaves the earlier callback pending, which closes the new showing sooner.
     */
    private void dismissLater(DialogInterface dialogInterface) {
        tipView.postDelayed(this::dismiss, 2000);
    }

    /**
     * Returns this so the text can be set in a chain before show().
     */
    public TipDialog setTip(String tip) {
        tipView.setText(tip);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
