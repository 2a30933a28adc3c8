/*
 * A Dialog subclass that builds its whole view in the constructor: an image, a title, a
 * description and one option text view, in a centered window as wide as the screen with no window
 * background. Callers fill it through setTitleText, setDes and setImage before showing it. By
 * default a tap on the option view calls the optional ConfirmListener and then dismisses the
 * dialog. setOptButton replaces that click handler, so afterwards neither the ConfirmListener nor
 * the automatic dismiss runs from that view. Back press cancels the dialog, but an outside touch
 * does not.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import res.IdRes;
import res.LayoutRes;

public class NewThemeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private ConstraintLayout rootLayout;
    private ImageView iconView;
    private AppCompatTextView titleView;
    private AppCompatTextView optView;
    private AppCompatTextView desView;
    private ConfirmListener listener;

    public NewThemeDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        //去掉标题头部
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_new_theme, null);
        rootLayout = view.findViewById(IdRes.layout);
        iconView = view.findViewById(IdRes.iv_img);
        titleView = view.findViewById(IdRes.tv_title);
        optView = view.findViewById(IdRes.tv_opt);
        // The option view is looked up with a null check. Without it, no click path reaches
        // onClick or the ConfirmListener.
        if (optView != null) {
            optView.setOnClickListener(this);
        }
        desView = view.findViewById(IdRes.tv_des);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // With the window background removed, the layout's own background is the only visible
            // frame.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width reported by DensityUtils. The 1F factor leaves it
            // unchanged.
            params.width = (int) (DensityUtils.getScreenWidth(activity) * 1F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * The new listener replaces this dialog as the option view's click handler, so the caller's
     * handler must dismiss the dialog itself if that is needed.
     */
    public void setOptButton(String text, View.OnClickListener listener) {
        if (optView != null) {
            optView.setText(text);
            optView.setOnClickListener(listener);
        }
    }

    /**
     * The color is changed only for a non-empty string. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public void setDes(String des, String color) {
        desView.setText(des);
        if (color != null && !color.isEmpty()) {
            desView.setTextColor(Color.parseColor(color));
        }
    }

    public void setImage(String url) {
        ImageLoader.with(activity).load(url, iconView);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only the option view's id notifies the listener, but every click routed here dismisses
        // the dialog.
        if (v.getId() == IdRes.tv_opt) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
