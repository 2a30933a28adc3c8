/*
 * Confirms spending points on an item. build() inflates the layout, sizes it to the screen width
 * and wires both buttons. setPoints() stores the item id and point count and shows them in the
 * content text. The exchange button passes both values to the listener without closing the dialog,
 * while cancel just closes it. build() must come before setPoints(), setTitle() and show(), since
 * they use the views and the Dialog it creates.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.AppUtils;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class ExchangeDialog {

    private ExchangeListener listener;

    private Context context;
    private Dialog dialog;
    private Display display;

    private RelativeLayout bgLayout;
    private AppCompatTextView titleText;
    private AppCompatTextView contentText;
    private AppCompatButton cancelButton;
    private AppCompatButton exchangeButton;

    /**
     * These are held until the exchange button is pressed, and both stay 0 if setPoints() was
     * never called.
     */
    private long exchangeId;
    private int points;

    public ExchangeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ExchangeDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.view_integral_exchange_dialog, null);

        bgLayout = view.findViewById(IdRes.rl_bg);
        titleText = view.findViewById(IdRes.tv_title);
        contentText = view.findViewById(IdRes.tv_content);
        cancelButton = view.findViewById(IdRes.btn_cancel);
        exchangeButton = view.findViewById(IdRes.btn_exchange);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The back key and touches outside the dialog can close it, besides the cancel button.
        dialog.setCancelable(true);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(v -> dismiss());
        exchangeButton.setOnClickListener(this::onExchangeClick);
        return this;
    }

    /**
     * Does nothing when no listener is set. It never dismisses, so the caller decides when to
     * close the dialog.
     */
    private void onExchangeClick(View v) {
        if (listener != null) {
            listener.onExchange(exchangeId, points);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ExchangeDialog setPoints(long exchangeId, int points) {
        this.exchangeId = exchangeId;
        this.points = points;
        // points is passed as a String, so the format resource's placeholder must accept a string
        // argument.
        String pointStr = String.format(AppUtils.getString2(StringRes.app_consume_points), String.valueOf(points));
        contentText.setText(pointStr);
        return this;
    }

    public ExchangeDialog setListener(ExchangeListener listener) {
        this.listener = listener;
        return this;
    }

    public ExchangeDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface ExchangeListener {
        void onExchange(long exchangeId, int points);
    }
}
