/*
 * Builds a cancelable tip dialog with two buttons, whose description defaults to a two-line
 * permission hint with the app name filled in. build() inflates and wires the views. The setters
 * that follow it change those views and return this for chaining, and before build() they do
 * nothing because the views are still null. The cancel and positive clicks call onCancel and
 * onConfirm on the TipDialogListener and do not dismiss the dialog, which is left to the listener
 * or the caller.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class TipDialogBuilder {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private TextView titleView;
    private TextView desView;
    private TextView cancelView;
    private TextView posView;
    /**
     * Read inside the click wrappers at click time, so setListener may be called after build().
     */
    private TipDialogListener listener;

    public TipDialogBuilder(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = manager.getDefaultDisplay();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_tip_dialog, null);
        bgLayout = view.findViewById(IdRes.rl_bg);
        titleView = view.findViewById(IdRes.tv_title);
        desView = view.findViewById(IdRes.tv_des);
        cancelView = view.findViewById(IdRes.tv_cancel);
        posView = view.findViewById(IdRes.tv_pos);
        // The context is cast to Activity here, so build() needs an Activity context. The text is
        // the first hint, then a newline, then the second hint formatted with the app name.
        desView.setText(AppUtils.getString2(StringRes.string_permission_hint1) + "\n" + AppUtils.getFormattedString((Activity) context, StringRes.string_permission_hint3, AppUtils.getString2(StringRes.app_name)));
        // The dark theme forces white description text. Otherwise the layout's color stays.
        if (AppConfig2.isDarkTheme) {
            desView.setTextColor(Color.WHITE);
        }
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // Back press closes the dialog without going through the TipDialogListener.
        dialog.setCancelable(true);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
    }

    public TipDialogBuilder build() {
        initViews();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Uses GONE, so the description gives up its space in the layout rather than leaving a blank
     * area.
     */
    public TipDialogBuilder hideDes() {
        if (desView != null) {
            desView.setVisibility(View.GONE);
        }
        return this;
    }

    public TipDialogBuilder setCancelText(String text) {
        if (cancelView != null) {
            cancelView.setText(text);
        }
        return this;
    }

    public TipDialogBuilder setPosText(String text) {
        if (posView != null) {
            posView.setText(text);
        }
        return this;
    }

    public TipDialogBuilder setDesText(String text) {
        if (desView != null) {
            desView.setText(text);
        }
        return this;
    }

    public TipDialogBuilder setListener(TipDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Visibility is forced to VISIBLE together with the text, so the title appears even if the
     * layout starts with it hidden.
     */
    public TipDialogBuilder setTitle(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface TipDialogListener {
        void onCancel();

        void onConfirm();
    }
}
