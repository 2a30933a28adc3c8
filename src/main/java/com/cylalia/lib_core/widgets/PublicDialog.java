/*
 * A general-purpose dialog as wide as the screen that shows either message text or an input field,
 * with two alternative title sections and confirm and cancel buttons. Setters configure it in
 * chained calls before show(); setEditable switches between the message and the input field and
 * decides whether confirm passes the typed text. Both buttons are routed to onClick, which calls
 * the PublicInputListener and then, unless setDismissOnClick(false) was used, dismisses the
 * dialog.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.NameInputFilter;

import res.IdRes;
import res.LayoutRes;

public class PublicDialog extends Dialog implements View.OnClickListener {
    private AppCompatTextView titleView, title2View, contentView, optView, cancelView;
    private AppCompatEditText inputView;
    private final View layout1View, layout2View;
    /**
     * Set only through setEditable; decides whether onConfirm receives the trimmed input or null.
     */
    private boolean editable;
    /**
     * Defaults to true; setting it false keeps the dialog open after a button click, leaving
     * dismiss() to the listener or caller.
     */
    private boolean dismissOnClick = true;

    public PublicDialog(@NonNull Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getContext(), LayoutRes.dialog_public, null);

        layout1View = rootView.findViewById(IdRes.layout1);
        layout2View = rootView.findViewById(IdRes.layout2);
        optView = rootView.findViewById(IdRes.tv_opt);
        titleView = rootView.findViewById(IdRes.tv_title);
        title2View = rootView.findViewById(IdRes.tv_title2);
        contentView = rootView.findViewById(IdRes.tv_content);
        inputView = rootView.findViewById(IdRes.et_input);
        cancelView = rootView.findViewById(IdRes.tv_cancel);

        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Input passes the NameInputFilter and is capped at 100 characters by the length filter.
        inputView.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(100)});

        optView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = (int) (1.0f * DensityUtils.getScreenWidth(context));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public PublicDialog setOptText(String opt){
        optView.setText(opt);
        return this;
    }

    public PublicDialog setEditable(boolean editable){
        this.editable = editable;
        if (editable){
            inputView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public PublicDialog setInputText(String inputTx){
        inputView.setText(inputTx);
        return this;
    }

    public PublicDialog setCallback(PublicInputListener listener) {
        this.listener = listener;
        return this;
    }

    public PublicDialog setDismissOnClick(boolean dismissOnClick){
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    /**
     * Hides the first title section and shows the second; setTitle still writes to the first, now
     * hidden, title.
     */
    public PublicDialog showTitle2(String title){
        layout1View.setVisibility(View.GONE);
        layout2View.setVisibility(View.VISIBLE);
        title2View.setText(title);
        return this;
    }

    public PublicDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        String content = null;
        // When not editable the confirm callback gets null; when editable it gets the input with
        // surrounding whitespace trimmed, e.g. "  Home " becomes "Home".
        if (v.getId() == IdRes.tv_opt){
            if (editable){
                String input = inputView.getText().toString().trim();
                content = input;
            }
            if (listener != null) listener.onConfirm(content);
        } else if (v.getId() == IdRes.tv_cancel){
            if (listener != null) listener.cancel();
        }
        // Runs after the callback for either button, so the listener sees the dialog still open.
        if (dismissOnClick){
            dismiss();
        }
    }

    /**
     * Optional; with no listener a click only dismisses the dialog, or does nothing when
     * dismissOnClick is false.
     */
    private PublicInputListener listener;

    public interface PublicInputListener{
        void onConfirm(String tx);
        void cancel();
    }
}
