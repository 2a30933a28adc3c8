package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

/**
 * A sheet at the bottom of the screen with a title and one row per option, the selected one
 * highlighted. Tapping a row tells the listener the row view and its position, and closes the
 * sheet.
 */
public class BottomOptionsDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(View view, int position);
    }

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout optionsLayout;
    private OnOptionSelectedListener listener;

    public BottomOptionsDialog(Context context) {
        this.context = context;
    }

    public BottomOptionsDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) AppUtils.dipToPx(16);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(optionsLayout);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public BottomOptionsDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /** One row per option; the row at selected is highlighted. */
    public BottomOptionsDialog setOptions(List options, int selected) {
        optionsLayout.removeAllViews();
        int padding = (int) AppUtils.dipToPx(14);
        for (int i = 0; i < options.size(); i++) {
            TextView row = new TextView(context);
            row.setText(String.valueOf(options.get(i)));
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(i == selected ? Color.parseColor("#FF8A3D") : Color.parseColor("#333333"));
            final int position = i;
            row.setOnClickListener(v -> {
                for (int j = 0; j < optionsLayout.getChildCount(); j++) {
                    ((TextView) optionsLayout.getChildAt(j)).setTextColor(j == position ? Color.parseColor("#FF8A3D") : Color.parseColor("#333333"));
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionSelected(v, position);
                }
            });
            optionsLayout.addView(row);
        }
        return this;
    }

    public BottomOptionsDialog setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
