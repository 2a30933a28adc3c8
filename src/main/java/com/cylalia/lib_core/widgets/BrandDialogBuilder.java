/*
 * Builds and shows a dialog from an inflated layout holding seven tappable text views, sized to
 * 90% of the display width. The constructor only captures the display; build() inflates the
 * layout, creates the dialog and wires every text view to one shared listener field, so build()
 * must run before show() or dismiss(). Clicks are not handled here: each one is forwarded to
 * whatever listener setClickListener stored, and the dialog stays open until the caller invokes
 * dismiss().
 */
package com.cylalia.lib_core.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class BrandDialogBuilder {
    private RelativeLayout rootLayout;
    private TextView title1View, title2View, title3View, title4View, title5View, title6View, posView;
    private Dialog dialog;
    /**
     * Default display captured at construction; build() reads its width to size the root layout.
     */
    private Display display;

    private OnClickListener clickListener;

    private Context context;

    public BrandDialogBuilder(Context con) {
        context = con;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public BrandDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_brand_dialog, null);

        rootLayout = view.findViewById(IdRes.rl_bg);
        title1View = view.findViewById(IdRes.tv_title1);
        title2View = view.findViewById(IdRes.tv_title2);
        title3View = view.findViewById(IdRes.tv_title3);
        title4View = view.findViewById(IdRes.tv_title4);
        title5View = view.findViewById(IdRes.tv_title5);
        title6View = view.findViewById(IdRes.tv_title6);
        posView = view.findViewById(IdRes.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // Width is 90% of the display width truncated to int, e.g. 1080 px gives 972 px; height
        // follows the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Each of the seven handlers reads clickListener at click time rather than at build time,
        // so setClickListener may be called before or after build(); the listener tells the views
        // apart through the View it receives.
        title1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
        title2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
        title3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
        title4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
        title5View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
        title6View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
        posView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces the single listener shared by all seven text views and returns this for chaining.
     */
    public BrandDialogBuilder setClickListener(OnClickListener click){
        this.clickListener = click;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
