/*
 * Shows a centered, screen-wide dialog with a message and one option text; setMessage fills the
 * message and returns the dialog for chaining. Tapping the option runs the OptionListener, if one
 * is set, and then dismisses, while tapping outside or pressing back closes it without the
 * callback.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

public class TipDialog3 extends Dialog implements View.OnClickListener {

    private AppCompatTextView optText;
    private AppCompatTextView msgText;

    /**
     * Optional; while it is null, a tap on the option only dismisses the dialog.
     */
    private OptionListener listener;
    private ConstraintLayout rootLayout;

    public TipDialog3(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Dialog的头部
        View dialogView = View.inflate(getContext(), LayoutRes.dialog_tip4, null);
        rootLayout = dialogView.findViewById(IdRes.layout);
        optText = dialogView.findViewById(IdRes.tv_opt);
        msgText = dialogView.findViewById(IdRes.tv_msg);

        setContentView(dialogView);
        /* 点击外部可关闭对话框 */
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        optText.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER); //设置dialog在布局中的位置
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (DensityUtils.screenWidth(activity) * 1.00f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    public TipDialog3 setMessage(String message) {
        // The null check skips the text when the layout lacks the message view, and the dialog is
        // returned either way.
        if (msgText != null) msgText.setText(message);
        return this;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.tv_opt) {
            if (listener != null) listener.onOptionClick();
        }
        // Runs for every tap routed here, after the callback, so the listener does not need to
        // dismiss the dialog itself.
        dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any earlier listener; null is accepted because onClick checks for it.
     */
    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public interface OptionListener {
        void onOptionClick();
    }
}
