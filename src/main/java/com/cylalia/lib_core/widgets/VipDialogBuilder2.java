/*
 * Builds a VIP prompt dialog with two display modes that callers choose after build().
 * showGameVipHint and showLifelongVipHint show only a larger title and a close icon.
 * showSpannableContent hides the close icon, shows the bottom button row and renders clickable
 * spans in the content text. applyTheme swaps the backgrounds, button shapes, close icon and text
 * colors for a game look and can be combined with either mode. Every method except the constructor
 * and build() works on views or on the dialog that build() creates.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.tool.AppUtils;

import res.DrawableRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public class VipDialogBuilder2 {
    private Context context;
    private Display display;
    private Dialog dialog;
    private ConstraintLayout bgLayout;
    private TextView titleView;
    private TextView contentView;
    private Button cancelBtn;
    private Button sureBtn;
    private ImageView offIcon;
    private ImageView topBgIcon;
    private ImageView bgIcon;
    private LinearLayoutCompat bottomLayout;

    public VipDialogBuilder2(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = manager.getDefaultDisplay();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_dail_vip_dialog, null);
        bgLayout = view.findViewById(IdRes.rl_bg);
        titleView = view.findViewById(IdRes.tv_title);
        contentView = view.findViewById(IdRes.tv_content);
        cancelBtn = view.findViewById(IdRes.btn_cancel);
        sureBtn = view.findViewById(IdRes.btn_sure);
        offIcon = view.findViewById(IdRes.iv_off);
        topBgIcon = view.findViewById(IdRes.iv_top_bg);
        bgIcon = view.findViewById(IdRes.iv_bg);
        bottomLayout = view.findViewById(IdRes.layout_bottom);
        // The cancel button and the close icon both dismiss the dialog directly, with no callback
        // to the caller.
        cancelBtn.setOnClickListener(v -> onCancelClick(v));
        offIcon.setOnClickListener(v -> onOffClick(v));
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The root background takes the display width, with its height wrapping the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void showGameVipHint() {
        offIcon.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        // Clears any content left over from showSpannableContent, since the same builder can
        // switch modes.
        contentView.setText("");
        titleView.setText(AppUtils.getString2(StringRes.app_lifelong_game_vip_hint));
        // The 22sp size is converted with AppUtils.spToPx and applied in pixel units, so the
        // conversion result is used as is.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(context, 22F));
    }

    public void showLifelongVipHint() {
        offIcon.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        contentView.setText("");
        titleView.setText(AppUtils.getString2(StringRes.app_lifelong_vip_hint));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(context, 22F));
    }

    public void showSpannableContent(String title, SpannableString spannableString) {
        offIcon.setVisibility(View.GONE);
        // Shows the bottom row so the cancel and sure buttons become reachable in this mode.
        bottomLayout.setVisibility(View.VISIBLE);
        contentView.setText(spannableString);
        // LinkMovementMethod makes ClickableSpan entries in the text respond to taps. Without it
        // they would render but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setText(title);
        // This mode uses an 18sp title, smaller than the 22sp of the two hint modes.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(context, 18F));
    }

    private void onCancelClick(View v) {
        dialog.dismiss();
    }

    private void onOffClick(View v) {
        dialog.dismiss();
    }

    public VipDialogBuilder2 build() {
        initViews();
        return this;
    }

    /**
     * Changes only images, backgrounds and text colors, and leaves the visibility of each view to
     * the show methods.
     */
    public void applyTheme() {
        topBgIcon.setImageResource(DrawableRes2.tgyx_game_bg);
        bgIcon.setImageResource(DrawableRes.shape_game_vip_dialog_bg);
        cancelBtn.setBackgroundResource(DrawableRes.shape_rect_b8adee_radius_100);
        sureBtn.setBackgroundResource(DrawableRes.shape_rect_edccff_radius_100);
        offIcon.setImageResource(DrawableRes2.tgyx_chahao);
        titleView.setTextColor(Color.parseColor("#351B86"));
        contentView.setTextColor(Color.parseColor("#351B86"));
    }

    /**
     * Until this is called, the sure button has no click handler at all. Calling it again replaces
     * the previous handler.
     */
    public VipDialogBuilder2 setSureClickListener(View.OnClickListener listener) {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismissing, so it still sees the dialog
                // showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
