/*
 * A Dialog subclass that shows an app upgrade prompt: an icon, a value line, a description and two
 * buttons, in a centered window as wide as the screen. Neither back press nor an outside touch can
 * close it. Each button click first notifies the optional UpgradeListener, calling onUpgrade for
 * the upgrade button and cancel for the ignore button, and then dismisses the dialog. Apart from
 * an external dismiss(), the buttons are therefore the only way out. hideIgnore makes the ignore
 * button invisible but keeps its space, so the upgrade button is left as the only exit.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private ImageView iconView;
    private AppCompatTextView valueView;
    private AppCompatTextView desView;
    private Button upgradeBtn;
    private AppCompatTextView ignoreBtn;
    private UpgradeListener listener;

    public UpgradeDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        //去掉标题头部
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_app_upgrade, null);
        iconView = view.findViewById(IdRes.iv_img);
        valueView = view.findViewById(IdRes.tv_value);
        desView = view.findViewById(IdRes.tv_des2);
        upgradeBtn = view.findViewById(IdRes.btn_upgrade);
        ignoreBtn = view.findViewById(IdRes.btn_ignore);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Both flags are off, so only a button click or an external dismiss() closes the prompt.
        setCancelable(false);
        upgradeBtn.setOnClickListener(this);
        ignoreBtn.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (DensityUtils.getScreenWidth(activity) * 1F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void setButtonTexts(String upgradeBtnText, String ignoreBtnText) {
        upgradeBtn.setText(upgradeBtnText);
        ignoreBtn.setText(ignoreBtnText);
    }

    /**
     * The color is parsed only when the string is non-empty and contains '#'. A named color such
     * as "red" is ignored, and a string containing '#' that Color.parseColor cannot read makes it
     * throw.
     */
    public void setContent(String value, String des, String desColor) {
        valueView.setText(value);
        desView.setText(des);
        if (!TextUtils.isEmpty(desColor) && desColor.contains("#")) {
            desView.setTextColor(Color.parseColor(desColor));
        }
    }

    public void hideIgnore() {
        // INVISIBLE keeps the button's space in the layout and stops it from receiving clicks.
        ignoreBtn.setVisibility(View.INVISIBLE);
    }

    public void setIcon(String url) {
        // A null or empty URL falls back to a bundled drawable instead of loading from the URL.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.with(activity).loadResource(DrawableRes2.upgrade_tips_backdrop_2, iconView);
        } else {
            ImageLoader.with(activity).load(url, iconView);
        }
    }

    @Override
    public void onClick(View v) {
        // The two id checks are independent rather than else-if. Since the ids differ, at most one
        // fires, and the dismiss after them runs for either button.
        if (v.getId() == IdRes.btn_upgrade) {
            if (listener != null) {
                listener.onUpgrade();
            }
        }
        if (v.getId() == IdRes.btn_ignore) {
            if (listener != null) {
                // This is the listener's own callback, not Dialog.cancel(), so no OnCancelListener
                // on the dialog is triggered.
                listener.cancel();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public interface UpgradeListener {
        void onUpgrade();

        void cancel();
    }
}
