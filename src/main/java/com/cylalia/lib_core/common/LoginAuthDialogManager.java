/*
 * Shows one MaintenanceDialog over the app's current activity, reusing it while the activity it
 * was built on is still alive and rebuilding it once that activity is finishing or destroyed.
 * showDialog posts its work through AppUtils.runOnUiThread, and the dialog and dialogActivity
 * fields are read and written only inside that posted runnable, so they carry state from one call
 * to the next.
 */
package com.cylalia.lib_core.common;

import android.app.Activity;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.MaintenanceDialog;

import manager.ActivityStack;

public class LoginAuthDialogManager {

    private static volatile LoginAuthDialogManager instance;
    private MaintenanceDialog dialog;
    private Activity dialogActivity;

    public static LoginAuthDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoginAuthDialogManager.class) {
                if (instance == null) {
                    instance = new LoginAuthDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls show at most one dialog: if the kept dialog is already visible nothing
     * happens, otherwise it is shown, or a new one is built and shown.
     */
    public void showDialog() {
        synchronized (this) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isShowing = false;
                    // Once built, the dialog is reused on later calls while the activity it
                    // was built with is still alive; otherwise it is built again.
                    if (dialog != null && dialogActivity != null && !dialogActivity.isFinishing()
                            && !dialogActivity.isDestroyed()) {
                        // Reads visibility from the underlying dialog so a visible one is not
                        // shown a second time.
                        isShowing = dialog.getDialog().isShowing();
                    } else {
                        // Cleared first so that if building fails below, dialog stays null and the
                        // check at the end shows nothing.
                        dialog = null;
                        try {
                            Activity activity = ActivityStack.getInstance().getCurrentActivity();
                            // the login screen itself is skipped as the dialog's host
                            if ("LoginAuthActivity".equals(activity.getClass().getSimpleName())) {
                                // Matches on the simple class name string, so only a class named
                                // exactly LoginAuthActivity triggers the switch to the previous
                                // activity.
                                activity = ActivityStack.getInstance().getPreviousActivity();
                            }
                            dialog = new MaintenanceDialog(activity).build();
                            // Remembered so later calls can tell whether this host is finishing or
                            // destroyed.
                            dialogActivity = activity;
                        } catch (Exception e) {
                            new StringBuilder().append("e:").append(e.getMessage());
                        }
                    }
                    if (!isShowing && dialog != null) {
                        dialog.show();
                    }
                }
            });
        }
    }
}
