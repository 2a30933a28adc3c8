/*
 * Builds a centered, full-width dialog that cannot be cancelled, holding a VerifyEditText, and
 * forwards its input to a PasswordListener. build(listener) creates the dialog, so it must run
 * before show(), dismiss() or getDialog(). Calling it again replaces the dialog that this builder
 * holds. Nothing here dismisses the dialog after input, so the listener or the caller decides when
 * to close it.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class PasswordDialogBuilder {
    private Context context;
    private Dialog dialog;

    public PasswordDialogBuilder(Context context) {
        this.context = context;
    }

    public PasswordDialogBuilder build(PasswordListener listener) {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_password_dialog, null, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        dialog = new Dialog(this.context, StyleRes.custom_dialog2);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Copies the current window attributes so that only the width changes, then stretches
            // the window to the parent width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // The animation style is written directly into the window's current attributes object
            // rather than passed through setAttributes.
            window.getAttributes().windowAnimations = StyleRes.Dialog_Anim;
            window.setGravity(Gravity.CENTER);
        }
        VerifyEditText verifyEditText1 = view.findViewById(IdRes.vet1);
        verifyEditText1.setOnInputListener(new VerifyEditText.OnInputListener() {
            @Override
            public void onInput(String content) {
                // A null listener is allowed, and the input is then ignored.
                if (listener != null) {
                    listener.onInput(content);
                }
            }
        });
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public interface PasswordListener {
        void onInput(String password);
    }
}
