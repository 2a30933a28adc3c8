/*
 * Shows an install dialog with an icon, a progress bar and one action text that moves through
 * states. setDownloading locks the action, setProgress shows a percentage, and setReadyToInstall
 * unlocks it so a tap reaches the listener's install callback. The constructor centres the window
 * at 80% of the screen width with no dim and no background. At progress 100 the dialog shows a
 * success text and closes itself two seconds later.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 弹窗
 */
public class InstallProgressDialog extends Dialog implements View.OnClickListener {

    private AppCompatImageView icon;
    private ProgressBar progressBar;
    private AppCompatTextView actionView;

    private InstallDialogListener listener;

    public InstallProgressDialog(Activity activity) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getContext(), LayoutRes.dialog_dail_plate_install, null);
        icon = view.findViewById(IdRes.iv_dial);
        progressBar = view.findViewById(IdRes.pb_install);
        actionView = view.findViewById(IdRes.tv_install);

        this.setContentView(view);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        actionView.setOnClickListener(this);

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080 px wide screen gives (int) 864.0 = 864 px.
            lp.width = (int) (DensityUtils.getScreenWidth(activity) * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setDownloading() {
        if (null != actionView) {
            actionView.setText(getContext().getString(StringRes.string_downloading) + "...");
            // Tapping outside is also blocked during the download. Back still cancels, because
            // setCancelable(true) from the constructor is left on.
            actionView.setClickable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    public void loadIcon(String url) {
        if (null != icon) {
            ImageLoader.with(getContext()).loadImage(url, icon);
        }
    }

    public void setReadyToInstall() {
        if (null != actionView) {
            actionView.setText(getContext().getString(StringRes.string_click_install));
            actionView.setClickable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    public void setProgress(int progress) {
        if (null != progressBar && null != actionView) {
            // Only exactly 100 takes the success branch. Any other value, including one above 100,
            // just shows the number, for example 42 shows 42%.
            actionView.setClickable(false);
            progressBar.setProgress(progress);
            actionView.setText(progress + "%");
            if (progress == 100) {
                actionView.setText(getContext().getString(StringRes.string_successful_install));
                // The isShowing check skips dismiss if the user closed the dialog during the
                // two-second wait.
                actionView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive here only while the action view is clickable, and a click does not dismiss
        // the dialog.
        if (v.getId() == IdRes.tv_install) {
            if (null != listener) {
                listener.onInstallClick();
            }
        }
    }

    public void setListener(InstallDialogListener listener) {
        this.listener = listener;
    }

    public interface InstallDialogListener {
        void onInstallClick();
    }
}
