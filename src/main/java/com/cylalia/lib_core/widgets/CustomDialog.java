/*
 * Builds a centered, screen-wide dialog from an inflated layout whose icon, title, description and
 * action button are filled in by configure. configure loads the icon through ImageLoader and the
 * button background through Glide or a tint color. It then turns button size and position, given
 * in column units, into pixels from the screen width. Taps on the close image go through onClick,
 * which notifies the optional CloseListener and dismisses, while the action button calls the
 * listener passed to configure.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import res.IdRes;
import res.LayoutRes;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private ConstraintLayout rootLayout;
    private ImageView imageView;
    private AppCompatButton button;
    private AppCompatTextView titleText;
    private AppCompatTextView optText;
    private AppCompatTextView desText;
    private ImageView closeButton;

    /**
     * Optional and consulted only when the close image is tapped, so cancelling with the back key,
     * which setCancelable(true) allows, does not reach it.
     */
    private CloseListener closeListener;

    public CustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Dialog的头部
        View dialogView = View.inflate(getContext(), LayoutRes.dialog_custom2, null);
        rootLayout = dialogView.findViewById(IdRes.layout);
        imageView = dialogView.findViewById(IdRes.iv_img);
        button = dialogView.findViewById(IdRes.iv_button);
        titleText = dialogView.findViewById(IdRes.tv_title);
        optText = dialogView.findViewById(IdRes.tv_opt);
        desText = dialogView.findViewById(IdRes.tv_des);
        closeButton = dialogView.findViewById(IdRes.iv_close);

        setContentView(dialogView);
        /* 点击外部不关闭对话框 */
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // Only the close image is routed to this class's onClick; the action button gets its own
        // listener in configure.
        closeButton.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER); //设置dialog在布局中的位置
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (DensityUtils.screenWidth(activity) * 1.00f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 配置自定义弹框UI元素
     *
     * @param iconUrl            图标URL
     * @param btnParentCols      按钮父容器列数
     * @param title              标题
     * @param titleColor         标题颜色
     * @param des                描述
     * @param desColor           描述颜色
     * @param btnText            按钮文字
     * @param btnTextColor       按钮文字颜色
     * @param btnBgColor         按钮背景颜色
     * @param bitmapUrl          按钮背景图URL
     * @param configBtnWidth     按钮宽度
     * @param configBtnHeight    按钮高度
     * @param configBtnX         按钮X坐标
     * @param configBtnY         按钮Y坐标
     */
    public void configure(String iconUrl, int btnParentCols, String title, String titleColor, String des, String desColor,
                          String btnText, String btnTextColor, String btnBgColor, String bitmapUrl,
                          int configBtnWidth, int configBtnHeight, int configBtnX, int configBtnY, View.OnClickListener listener) {

        ImageLoader.with(activity).display(iconUrl, imageView);

        titleText.setText(title);
        // A color string that fails to parse is swallowed, leaving the color from the layout; the
        // description and button text colors below work the same way.
        try {
            titleText.setTextColor(Color.parseColor(titleColor));
        } catch (Exception ignored) {
        }

        desText.setText(des);
        try {
            desText.setTextColor(Color.parseColor(desColor));
        } catch (Exception ignored) {
        }

        button.setText(btnText);
        try {
            button.setTextColor(Color.parseColor(btnTextColor));
        } catch (Exception ignored) {
        }

        // Picks the button background, with an image URL taking priority over a color. With
        // neither and an empty button text, the button is hidden and the method returns early,
        // skipping the sizing and listener below; with a non-empty text the layout's background
        // stays.
        if (TextUtils.isEmpty(bitmapUrl)) {
            if (!TextUtils.isEmpty(btnBgColor)) {
                try {
                    ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(btnBgColor));
                    button.setBackgroundTintList(colorStateList);
                } catch (Exception ignored) {
                }
            } else {
                if (TextUtils.isEmpty(btnText)) {
                    button.setVisibility(View.GONE);
                    return;
                }
            }
        } else {
            // Clears any tint first so a tint from the layout or an earlier configure call does
            // not color the downloaded image.
            button.setBackgroundTintList(null);
            // Loads asynchronously with disk caching of source and resized data; the background
            // changes only when the image arrives, so the button keeps its untinted existing
            // background until then.
            Glide.with(activity).load(bitmapUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget(){
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            button.setBackground((Drawable) resource);
                        }
                    });
        }

        // 按屏幕宽度(减去边距)计算每列宽度
        float colWidth = (AppUtils.getScreenWidth(activity) - AppUtils.dipToPx(60.0F)) / btnParentCols;

        // 按照列数比例转换配置的按钮宽高为新的屏幕宽度对应的真实宽高
        int newBtnW = (int) (configBtnWidth * colWidth);
        // Height is scaled by column width as well, not by a row height, so configured width 2 and
        // height 1 give a 450 by 225 px button in the example above.
        int newBtnH = (int) (configBtnHeight * colWidth);

        // 按照宽度比例转换配置的按钮x,y坐标为新的屏幕宽度对应的真实宽度
        int newBtnX = (int) (configBtnX * colWidth);
        int newBtnY = (int) (configBtnY * colWidth);

        StringBuilder sb = new StringBuilder();
        sb.append("newBtnW:");
        sb.append(newBtnW);
        sb.append(",");

        sb.append("newBtnH:");
        sb.append(newBtnH);
        sb.append(",");

        sb.append("newBtnX:");
        sb.append(newBtnX);
        sb.append(",");

        sb.append("newBtnY:");
        sb.append(newBtnY);

        // The cast requires the button's parent to be a ConstraintLayout; the margin is on the
        // start side, so right-to-left layouts offset the button from the right.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        lp.setMarginStart(newBtnX);
        lp.topMargin = newBtnY;
        lp.width = newBtnW;
        lp.height = newBtnH;
        // Visibility is restored here because an earlier call may have hidden the button through
        // the early return.
        button.setVisibility(View.VISIBLE);
        button.setLayoutParams(lp);
        // Replaces any earlier click listener; the button is not routed to onClick, so dismissing
        // after the tap is up to this listener.
        button.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.iv_close) {
            if (closeListener != null) closeListener.cancel();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        void cancel();
    }
}
