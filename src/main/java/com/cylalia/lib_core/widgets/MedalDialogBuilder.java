/*
 * Builds a medal dialog as wide as the display: an image loaded into one view, an entrance
 * animation on the medal layout, a title, a description embedding the app name and a close button.
 * build() must run before the setters and show(), since it creates every view and the dialog. The
 * close button only forwards its click to the listener set through setClickListener; nothing in
 * the class dismisses the dialog on its own, so the listener or other caller code must call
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.ImageLoader;

import res.AnimRes;
import res.IdRes;
import res.ImageRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class MedalDialogBuilder {
    private RelativeLayout rootLayout, medalLayout;
    private TextView desView, titleView;
    private ImageView animView, imageView, closeView;
    private Dialog dialog;
    private Display display;
    private Context context;
    private OnClickListener clickListener;

    public MedalDialogBuilder(Context con) {
        context = con;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public MedalDialogBuilder build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_vip_medal_dialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = view.findViewById(IdRes.rl_bg);
        animView = view.findViewById(IdRes.iv_anim);
        medalLayout = view.findViewById(IdRes.rl_medal);
        imageView = view.findViewById(IdRes.iv_img);
        closeView = view.findViewById(IdRes.iv_close);
        desView = view.findViewById(IdRes.tv_des);
        desView.setText(context.getString(StringRes.app_vip_medal_des, context.getString(StringRes.app_name)));
        titleView = view.findViewById(IdRes.tv_title);

        ImageLoader.with(context).load(ImageRes.medal, animView, 1);

        Animation animation2 = AnimationUtils.loadAnimation(context, AnimRes.medal_get);
        // setAnimation attaches the animation without starting it; with its default start time it
        // plays the next time the layout is drawn, which is when the dialog is shown.
        medalLayout.setAnimation(animation2);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setClickListener is ignored, and the dialog stays open either
                // way.
                if (clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Overwrites the app-name description set in build().
     */
    public MedalDialogBuilder setDes(String des){
        desView.setText(des);
        return this;
    }

    public MedalDialogBuilder setClickListener(OnClickListener clickListener){
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Requires build() first, since titleView is assigned there.
     */
    public MedalDialogBuilder setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
