/*
 * Wraps a permission dialog whose layout holds four item rows, a content area, a navigation view,
 * a positive view and a status text. build() inflates the layout, creates the dialog, and sends
 * clicks from all seven clickable views to the single listener passed to setListener. That
 * listener receives the clicked View, so it can tell the views apart by id. The listener field is
 * read when a click happens, not during build(), so setListener may come before or after build()
 * as long as it comes before the first click. updateStatus switches the status text and color
 * between a granted state and an unauthorized state.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.AppUtils;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class PermissionDialogBuilder {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private RelativeLayout contentLayout;
    private ConstraintLayout item1Layout;
    private ConstraintLayout item2Layout;
    private ConstraintLayout item3Layout;
    private ConstraintLayout item4Layout;
    private TextView navView;
    private AppCompatTextView statusView;
    private TextView posView;
    /**
     * The shared target of every click wired in initViews. It is read at click time, so replacing
     * it redirects all seven views at once.
     */
    private View.OnClickListener listener;

    public PermissionDialogBuilder(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = manager.getDefaultDisplay();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_permission_dialog, null);
        bgLayout = view.findViewById(IdRes.rl_bg);
        contentLayout = view.findViewById(IdRes.rl_view);
        item1Layout = view.findViewById(IdRes.cl_item1);
        item2Layout = view.findViewById(IdRes.cl_item2);
        item3Layout = view.findViewById(IdRes.cl_item3);
        item4Layout = view.findViewById(IdRes.cl_item4);
        navView = view.findViewById(IdRes.tv_nav);
        statusView = view.findViewById(IdRes.tv_value3);
        posView = view.findViewById(IdRes.tv_pos);
        // Cancelable is left at Dialog's default, so back press can close the dialog without
        // notifying the listener.
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The root background takes the display width, with its height wrapping the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        // Each wrapper passes on the clicked View unchanged, so the listener branches on
        // v.getId(). No wrapper dismisses the dialog; the listener must do that if it wants it
        // closed.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        item1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        item2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        item3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        item4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        navView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public PermissionDialogBuilder build() {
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
     * true shows the granted text in the primary color, and false shows the unauthorized text in
     * the other color. Before build(), statusView is null and the call does nothing.
     */
    public void updateStatus(boolean has) {
        if (statusView != null) {
            statusView.setText(AppUtils.getString2(has ? StringRes.app_has_get : StringRes.permission_unauthorized));
            statusView.setTextColor(has ? context.getResources().getColor(ColorRes.color_primary) : context.getResources().getColor(ColorRes.cl_sport_title));
        }
    }

    public PermissionDialogBuilder setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
