/*
 * Wraps any layout resource in a full-width, centered dialog with a slide animation, choosing
 * between two dialog styles. create() inflates the layout, builds the dialog and configures its
 * window, then hands the inflated view to an InflateListener so the caller can bind its own
 * widgets before show(). createAlternate() records the style choice and delegates to create().
 */
package com.cylalia.lib_core.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import res.StyleRes;

public class CustomDialogBuilder {
    private Context context;
    private Dialog dialog;
    /**
     * Persists between calls: create() uses whatever createAlternate() last stored, false by
     * default.
     */
    private boolean alternateStyle;

    public CustomDialogBuilder(Context con) {
        context = con;
    }

    @SuppressLint("InflateParams")
    public CustomDialogBuilder create(int layoutId, InflateListener listener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        view.setBackgroundColor(Color.TRANSPARENT);

        if (alternateStyle){
            dialog = new Dialog(context, StyleRes.custom_dialog3);
        } else {
            dialog = new Dialog(context, StyleRes.custom_dialog2);
        }

        dialog.setContentView(view);
        dialog.setCancelable(true);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null){
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The current window attributes are copied first so only the width changes and the
            // other values the style set are kept.
            lp.copyFrom(dialogWindow.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(StyleRes.picker_view_slide_anim);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        // Runs after the window is configured; a null listener skips view binding.
        if (listener != null){
            listener.onInflate(view);
        }
        return this;
    }

    public CustomDialogBuilder createAlternate(boolean alternateStyle, int layoutId, InflateListener listener){
        this.alternateStyle = alternateStyle;
        return create(layoutId, listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public interface InflateListener{
        void onInflate(View view);
    }
}
