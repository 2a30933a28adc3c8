/*
 * Configures a supplied PopupWindow from a PopupParams bundle. PopupParams.apply sets the content
 * view first, then the size, then touch and focus behaviour with a transparent background. After
 * that it optionally sets the host window's alpha and an animation style. Content comes either
 * from an inflated layout resource or from a given view, and inflateContent is the single place
 * that puts it into the popup.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 需要传入一个PopupWindow，增加对背景透明的设置
 * 1.{@link #setWindowAlpha}，使整个Window增加黑暗度
 */
public class PopupWindowHelper {

    private PopupWindow popupWindow;
    private Context context;
    private int layoutRes;
    private View customView;
    /**
     * Holds the view last given to the popup. It keeps that value when neither a layout nor a
     * custom view is set.
     */
    View contentView;
    private Window window;

    PopupWindowHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    /**
     * 用来应用参数
     */
    static class PopupParams {

        public Context context;
        public int layoutRes;// resource id of contentView.
        public View contentView;
        public int width, height;
        public float alpha;
        public boolean focusable = true;
        public boolean hasAlpha;
        public boolean hasAnimStyle;
        public int animStyle;

        public PopupParams(Context context) {
            this.context = context;
        }

        public void apply(PopupWindowHelper helper) {// 设置给一个工具类
            // 1. set layoutResId or contentView
            // contentView的优先级高于layoutResId
            if (null != contentView) {
                helper.setContentView(contentView);
            } else {
                // With no view and layoutRes 0 there is nothing to show, so apply throws
                // IllegalArgumentException before it touches the popup.
                if (layoutRes == 0) {
                    throw new IllegalArgumentException("PopupView's contentView is null");
                }

                helper.setContentResource(layoutRes);
            }

            // 2. 设置width,height
            helper.setSize(width, height);

            // 2.1 setBackgroundDrawable after width and height,
            // 如果不setBackgroundDrawable点击外部和按返回键都不能dismiss
            // setOutsideTouchable(true)监听外部点击事件，并防止事件向下传播
            // setFocusable如果为true可以防止back键向下传递
            helper.setTouchable(focusable);

            // hasAlpha and hasAnimStyle gate these steps, so the default alpha of 0 and style of 0
            // are not applied unless asked for.
            if (hasAlpha) { // 设置Window透明度
                helper.setWindowAlpha(alpha);
            }

            if (hasAnimStyle) {
                helper.setAnimStyle(animStyle);
            }
        }
    }

    /**
     * The layout resource wins over customView, and each public setter clears the other source. If
     * both are empty, contentView keeps its previous value and is set again.
     */
    private void inflateContent() {
        if (layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        } else if (null != customView) {
            contentView = customView;
        }

        popupWindow.setContentView(contentView);
    }

    private void setAnimStyle(int animStyle) {
        popupWindow.setAnimationStyle(animStyle);
    }

    private void setTouchable(boolean focusable) {
        // 需要ColorDrawable，否则外部点击事件无效
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(focusable);
        popupWindow.setFocusable(focusable);
    }

    private void setSize(int width, int height) {
        // 如果不设置,width和height默认是0，popupWindow是不可见的
        if (width == 0 || height == 0) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }
    }

    /**
     * 设置Window透明度，0.0~1.0
     */
    void setWindowAlpha(float alpha) {
        // The context must be an Activity, or the cast throws ClassCastException. The alpha dims
        // the whole activity window, not the popup.
        Activity activity = (Activity) context;
        window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * contentView's resource id.
     * 不要多次调用，只有最后的可见
     */
    public void setContentResource(int layoutRes) {
        this.customView = null;
        this.layoutRes = layoutRes;
        inflateContent();
    }

    /**
     * 设置内容View
     */
    public void setContentView(View contentView) {
        this.customView = contentView;
        this.layoutRes = 0;
        inflateContent();
    }
}
