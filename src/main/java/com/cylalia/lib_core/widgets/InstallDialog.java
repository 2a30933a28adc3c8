/*
 * Shows a centred confirmation dialog as wide as the screen, with a title, a content text and one
 * action button. The constructor inflates the layout, wires the button to this class and sizes the
 * window. Callers then chain setTitle and setContent, register an InstallDialogListener and show
 * it. Tapping the button reports onConfirm and closes the dialog; touching outside or pressing
 * back only cancels it.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

/**
 * 表盘安装弹窗
 */
public class InstallDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView optButton;
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;
    private ConstraintLayout rootLayout;

    private InstallDialogListener listener;

    public InstallDialog(Activity context) {
        super(context);

        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_dial_install, null);
        rootLayout = view.findViewById(IdRes.layout);
        optButton = view.findViewById(IdRes.tv_opt);
        titleView = view.findViewById(IdRes.tv_title);
        contentView = view.findViewById(IdRes.tv_content);
        setContentView(view);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        optButton.setOnClickListener(this);

        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        //设置背景

        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Multiplying by 1f keeps the full screen width, e.g. 1080 px on a 1080-px-wide display.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 1f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public InstallDialog setContent(String content) {
        // Null or empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            this.contentView.setText(content);
        }
        return this;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * into titleView rather than the window title.
     */
    public InstallDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only optButton is registered here, and the dialog is dismissed even when no listener is
        // set.
        if (viewId == IdRes.tv_opt) {
            if (null != listener) {
                listener.onConfirm();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(InstallDialogListener listener) {
        this.listener = listener;
    }

    public interface InstallDialogListener {

        void onConfirm();
    }
}
