/*
 * A bottom-sheet Dialog with two tappable areas that report option 1 or 2 to the listener.
 * onCreate runs on first show, inflates the layout, wires both areas and styles the window. There
 * is no cancel view, so the sheet closes either by a tap on an option or by the back key or an
 * outside touch, which give no callback.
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

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class SelectImageDialog extends Dialog implements View.OnClickListener {

    private View option1View;
    private View option2View;

    private SelectImageListener listener;

    public SelectImageDialog(Activity context, SelectImageListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface SelectImageListener {
        void onOption1Selected();

        void onOption2Selected();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Only the two option areas are registered, so every click that
        // arrives here comes from one of them.
        if (v.getId() == IdRes.v_bg1) {
            if (listener != null) {
                listener.onOption1Selected();
            }
        } else if (v.getId() == IdRes.v_bg2) {
            if (listener != null) {
                listener.onOption2Selected();
            }
        }
        // The sheet closes after either option, even when the listener is null.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getContext(), LayoutRes.dialog_select_image, null);
        setContentView(contentView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        option1View = contentView.findViewById(IdRes.v_bg1);
        option2View = contentView.findViewById(IdRes.v_bg2);

        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params;

            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(null);
            window.setWindowAnimations(StyleRes.picker_view_slide_anim);
            window.setDimAmount(0.5f);

            // The attributes are read, changed to full width and content height, and written back,
            // so the panel spans the bottom edge.
            params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
