/*
 * A centered tip dialog as wide as the screen, with a title, a content text, an action button and
 * a cancel button, all taken from one inflated layout. A tap on either button calls the optional
 * listener and then always dismisses the dialog. Closing the dialog by touching outside it or by
 * the back key also dismisses it, but notifies no listener.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.DensityUtils;

import res.IdRes;
import res.LayoutRes;

public class ReplyTipDialog extends Dialog implements View.OnClickListener {

    //view
    private ConstraintLayout layout;
    private AppCompatTextView optView;
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;
    private AppCompatTextView cancelView;

    private OnReplyListener listener;

    public ReplyTipDialog(@NonNull Activity context) {
        super(context);
        // The title feature has to be requested before setContentView below; Android rejects
        // feature requests made after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_message_reply_tip, null);
        layout = view.findViewById(IdRes.layout);
        optView = view.findViewById(IdRes.tv_opt);
        titleView = view.findViewById(IdRes.tv_title);
        contentView = view.findViewById(IdRes.tv_content);
        cancelView = view.findViewById(IdRes.tv_cancel);

        this.setContentView(view);

        // These routes dismiss the dialog without going through onClick, so neither listener
        // callback runs for them.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        optView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Window attributes are changed after the content is set. The null background drawable
        // removes the default dialog frame so the layout's own background shows.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            // Multiplying the screen width by 1f gives the full width, so the window spans the
            // screen edge to edge.
            params.width = (int) (DensityUtils.getScreenWidth(context) * 1f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

    }

    /**
     * The listener is optional and called only when set. The dialog closes after either button is
     * tapped, even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.tv_opt) {
            if (listener != null) {
                listener.onOpt();
            }
        } else if (v.getId() == IdRes.tv_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    public interface OnReplyListener {

        void onOpt();

        void cancel();
    }
}
