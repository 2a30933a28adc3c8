/*
 * Rings an alarm while showing a dialog that cannot be cancelled and only offers a cancel button.
 * The activity closes when the user presses cancel or when a "receive_close_find_phone" event
 * arrives on EventBus. Cancel also sends a command to the connected device, choosing the helper by
 * device type. onDestroy unregisters from EventBus and dismisses any dialog still open.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.account.BluetoothStateHolder;

import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.StringRes;

public class FindPhoneActivity extends AppCompatActivity {
    private AlertDialogBuilder alarmDialog;

    public static void start(Context context) {
        FeatureRouter.getInstance().openFindPhone(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        // If the alarm is already playing, this instance shows no dialog and does not restart the
        // alarm, but it still listens for the close event.
        if (!AlarmPlayer.getInstance().isPlaying() && alarmDialog == null) {
            alarmDialog = new AlertDialogBuilder(this).build();
            alarmDialog.setMessage(getString(StringRes.cancel_the_bell_ring));
            alarmDialog.setCompactLayout();
            alarmDialog.setNegativeButton(getString(StringRes.cancel), (view) -> {
                cancelFindPhone(view);
            });
            Dialog dialog = alarmDialog.getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                // To appear over other apps, the window uses TYPE_APPLICATION_OVERLAY on Android O
                // and later, and only when overlay permission is granted; before O it uses
                // TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Settings.canDrawOverlays(this)) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

            }

            alarmDialog.setCancelable(false);
            alarmDialog.show();
            AlarmPlayer.getInstance().startAlarm();
        }
    }


    private void cancelFindPhone(View view) {
        // Device types 9 and 10 go through the alternate helper; every other type uses the default
        // helper.
        if (9 == BluetoothStateHolder.getInstance().getDeviceType() || 10 == BluetoothStateHolder.getInstance().getDeviceType()) {
            BluetoothStateHolder.getInstance().getAlternateHelper().sendRequest2();
        } else {
            BluetoothStateHolder.getInstance().getDefaultHelper().sendCode82();
        }
        AlarmPlayer.getInstance().stopAlarm();
        finish();
        alarmDialog.dismiss();
        // Clearing the field after dismissing stops onDestroy from dismissing the same dialog
        // again.
        alarmDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        // Only this key is handled; the dialog is dismissed in onDestroy after finish, not here.
        if ("receive_close_find_phone".equals(event.getKey())) {
            AlarmPlayer.getInstance().stopAlarm();
            finish();
        }
    }
}
