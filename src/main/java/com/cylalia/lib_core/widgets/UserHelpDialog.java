/*
 * Builds a full-screen help menu that sits over a screenshot of the hosting Activity and offers
 * problem, health, feedback and WhatsApp options plus a close control. Callers construct it with
 * an Activity, call build() to inflate and wire the views, optionally hide options or refresh the
 * feedback badge, set a UserHelpListener, and then call show(). A tap on an option reports it to
 * the listener, and any tap on a wired view then dismisses the dialog. The view fields stay null
 * until build() runs, so the hide methods do nothing before it and updateFeedbackBadge depends on
 * it.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ScreenshotUtils;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class UserHelpDialog implements View.OnClickListener{

    private Context context;

    private Display display;

    private Dialog dialog;

    private ConstraintLayout bgLayout;

    private AppCompatImageView bgImage;

    private View problemIcon;

    private View problemText;

    private View whatsappIcon;

    private View whatsappText;

    private View feedbackIcon;

    private TextView feedbackNum;

    private View feedbackText;

    private View healthIcon;

    private View healthText;

    private UserHelpListener listener;

    public UserHelpDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 设置沉浸模式
     */
    private void setImmersive(Dialog dialog){
        // Hides the navigation bar, lets content extend under the status bar, brings the bars back
        // only briefly after a swipe, and asks for dark status-bar icons.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * context must be an Activity here, because both the ImmersionBar setup and the screenshot
     * cast it; show() returns early until this has created the dialog.
     */
    public UserHelpDialog build(){
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_user_help_dialog, null);
        bgLayout = view.findViewById(IdRes.rl_bg);
        bgImage = view.findViewById(IdRes.iv_bg);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        setImmersive(dialog);
        dialog.setCancelable(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // A fresh LayoutParams replaces the window attributes as a whole and keeps only the flag
        // that lets the window draw behind the system bars.
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

        dialog.getWindow().setAttributes(mLayoutParams);

        ImmersionBar.with((Activity) context, dialog)
                .transparentStatusBar()
                .transparentNavigationBar()
                .fullScreen(true)
                .init();
        // The Activity is captured before the dialog appears, so the background shows the page
        // underneath as it looks at build time.
        Bitmap bitmap = ScreenshotUtils.capture((Activity) context);
        bgImage.setImageBitmap(bitmap);
        // Set on the window attributes before show(), so the dialog's enter and exit animations
        // come from this style.
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.Dialog_Anim;
        problemIcon = view.findViewById(IdRes.iv_problem);
        problemText = view.findViewById(IdRes.tv_problem);
        healthIcon = view.findViewById(IdRes.iv_health);
        healthText = view.findViewById(IdRes.tv_health);
        feedbackIcon = view.findViewById(IdRes.iv_feedback);
        feedbackNum = view.findViewById(IdRes.iv_feedback_num);
        feedbackText = view.findViewById(IdRes.tv_feedback);
        whatsappIcon = view.findViewById(IdRes.iv_whatapp);
        whatsappText = view.findViewById(IdRes.tv_whatapp);

        problemIcon.setOnClickListener(this);
        problemText.setOnClickListener(this);

        healthIcon.setOnClickListener(this);
        healthText.setOnClickListener(this);

        feedbackIcon.setOnClickListener(this);
        feedbackText.setOnClickListener(this);

        whatsappIcon.setOnClickListener(this);
        whatsappText.setOnClickListener(this);

        view.findViewById(IdRes.iv_close).setOnClickListener(this);
        // The background matches no option in onClick, so a tap on it only dismisses, like the
        // close icon.
        bgImage.setOnClickListener(this);
        return this;
    }

    /**
     * The badge shows when the replay count from UserOperationManager is higher than the count
     * stored under "replay_num". For example, 5 against a stored 3 gives 2 and shows the badge,
     * while equal or lower counts hide it. This class never writes that key, and INVISIBLE keeps
     * the badge's space in the layout.
     */
    public void updateFeedbackBadge(){
        int replayNum = UserOperationManager.get().getReplayNum();
        int oldNum = SPUtils.getInt(context, "replay_num", 0);
        int num = replayNum - oldNum;
        if(num > 0){
            feedbackNum.setVisibility(View.VISIBLE);
        }else {
            feedbackNum.setVisibility(View.INVISIBLE);
        }
    }

    public void dismiss(){
        // Does nothing before build(), while dialog is still null.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public UserHelpDialog hideHealthOption(){
        if(healthIcon != null && healthText != null){
            healthIcon.setVisibility(View.GONE);
            healthText.setVisibility(View.GONE);
        }
        return this;
    }

    public UserHelpDialog hideProblemOption(){
        if(problemIcon != null && problemText != null){
            problemIcon.setVisibility(View.GONE);
            problemText.setVisibility(View.GONE);
        }
        return this;
    }

    public UserHelpDialog hideWhatsappOption(){
        if(whatsappIcon != null && whatsappText != null){
            whatsappIcon.setVisibility(View.GONE);
            whatsappText.setVisibility(View.GONE);
        }
        return this;
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : true;
    }

    public UserHelpDialog setListener(UserHelpListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(){
        // Showing is skipped when the dialog is not built, when the context is not an Activity, or
        // when that Activity is finishing or destroyed; showing over a dead Activity's window
        // would throw.
        if(dialog == null || context == null || !(context instanceof Activity)){
            return;
        }
        Activity activity = (Activity) context;
        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == IdRes.iv_problem || viewId == IdRes.tv_problem){
            if(listener != null){
                listener.onProblemClick();
            }
        }
        else if(viewId == IdRes.iv_health || viewId == IdRes.tv_health){
            if(listener != null){
                listener.onHealthClick();
            }
        }
        else if(viewId == IdRes.iv_feedback || viewId == IdRes.tv_feedback){
            if(listener != null){
                listener.onFeedbackClick();
            }
        }
        else if(viewId == IdRes.iv_whatapp || viewId == IdRes.tv_whatapp){
            if(listener != null){
                listener.onWhatsappClick();
            }
        }
        // Runs after every click, including the close icon, the background and clicks with no
        // listener set.
        dismiss();
    }

    public interface UserHelpListener{

        void onWhatsappClick();

        void onHealthClick();

        void onFeedbackClick();

        void onProblemClick();
    }
}
