/*
 * A tip dialog as wide as the screen, with a message and restylable confirm/cancel buttons, that
 * reports the chosen button to a VipTipListener before closing. The constructor inflates the
 * layout and sends both button clicks to onClick, which calls the listener if set and then
 * dismisses. setConfirmStyle recolors the buttons and swaps the container background;
 * showConfirmAndCancel makes both buttons visible with the given labels.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.tool.DensityUtils;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class VipTipDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView tipView, confirmView, cancelView;
    private ConstraintLayout container;

    public VipTipDialog(@NonNull Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getContext(), LayoutRes.dialog_dail_vip_tip, null);

        tipView = rootView.findViewById(IdRes.tv_tip);
        container = rootView.findViewById(IdRes.layout);
        confirmView = rootView.findViewById(IdRes.tv_confirm);
        cancelView = rootView.findViewById(IdRes.tv_cancel);
        setContentView(rootView);
        // Outside touches and back close the dialog without calling the listener's cancel().
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Window spans the full screen width reported by DensityUtils; height wraps the
            // content.
            layoutParams.width = (int) (1.0f * DensityUtils.getScreenWidth(context));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTipText(String tip){
        if (tipView != null){
            tipView.setText(tip);
        }
    }

    /**
     * Both arguments are resource ids: background a drawable, textColor a color resolved through
     * ContextCompat. The method also sets the container background and the cancel text color to
     * fixed resources, whatever is passed.
     */
    public void setConfirmStyle(int background, int textColor){
        if (confirmView != null && container != null){
            container.setBackgroundResource(DrawableRes.shape_rect_fff_radius_25);
            confirmView.setBackgroundResource(background);
            confirmView.setTextColor(ContextCompat.getColor(getContext(), textColor));
            cancelView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.cl_main_hint));
        }
    }

    public void showConfirmAndCancel(String confirm, String cancel){
        if (confirmView != null && cancelView != null){
            confirmView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            confirmView.setText(confirm);
            cancelView.setText(cancel);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; dismiss() runs after the optional callback for either
        // button.
        if (v.getId() == IdRes.tv_confirm){
            if (listener != null) listener.onConfirm();
        } else if (v.getId() == IdRes.tv_cancel){
            if (listener != null) listener.cancel();
        }
        dismiss();
    }

    /**
     * Read at click time, so setListener may come before or after show(); null until it is called.
     */
    private VipTipListener listener;

    public void setListener(VipTipListener listener){
        this.listener = listener;
    }

    public interface VipTipListener{
        void onConfirm();
        void cancel();
    }
}
