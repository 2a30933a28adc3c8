/*
 * Shows a cancelable sign-in reward dialog. create() inflates the layout, sizes it to the display
 * width and makes the cancel view dismiss it. setSignInInfo fills in the points and day-count
 * texts from string resources. That call and the show and dismiss calls need create() first,
 * because the views and the Dialog are only made there.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.AppUtils;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class SignInDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RelativeLayout bgLayout;
    private AppCompatTextView integralText;
    private AppCompatTextView hintText;
    private View cancelView;

    public SignInDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SignInDialog create() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_integral_sign_in_dialog, null);

        bgLayout = view.findViewById(IdRes.rl_bg);
        integralText = view.findViewById(IdRes.tv_integral);
        hintText = view.findViewById(IdRes.tv_hint);
        cancelView = view.findViewById(IdRes.v_cancel);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The back key closes the dialog as well as the cancel view below.
        dialog.setCancelable(true);

        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        return this;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * The points are prefixed with a plus sign, so 5 becomes "+5". That text goes through
     * formatTextWithSize at size 26, is put into the app_points format, and is parsed as HTML. The
     * day count is passed as a String, so string_sign_in must use a string placeholder. Returns
     * this for chaining.
     */
    public SignInDialog setSignInInfo(int integral, int signInDays) {
        Spanned span = AppUtils.fromHtml(String.format(AppUtils.getString2(StringRes.app_points), AppUtils.formatTextWithSize("+" + integral, 26.f)));
        integralText.setText(span);
        hintText.setText(String.format(AppUtils.getString2(StringRes.string_sign_in), String.valueOf(signInDays)));

        return this;
    }
}
