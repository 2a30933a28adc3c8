/*
 * Shows three on/off switches for the watch's gesture settings (call, alarm and reminder) and
 * keeps them in step with the device over Bluetooth. On setup it sends a broadcast query, but only
 * when the state holder reports watch type 3. onGestureResult, a hook of the Bluetooth base class,
 * stores the settings it receives and redraws all three switches. Each tap flips one flag in the
 * shared gestureResult, sends the whole settings object through the device helper, and redraws
 * that switch. There is no presenter; the screen talks to the device helper directly.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.LogUtils;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

public class GestureActivity extends BaseBluetoothDataActivity {
    private final String TAG = GestureActivity.class.getSimpleName();

    private ImageView callSwitch;
    private ImageView alarmSwitch;
    private ImageView reminderSwitch;
    /**
     * Last known settings, null until a result arrives or the first tap creates one; all taps and
     * results read and write this single object.
     */
    private GestureResult gestureResult;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_gesture;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_gesture));
    }

    @Override
    protected void initEvents() {
        callSwitch = findViewById(IdRes.iv_call);
        alarmSwitch = findViewById(IdRes.iv_alarm);
        reminderSwitch = findViewById(IdRes.iv_reminder);
        callSwitch.setOnClickListener(this);
        alarmSwitch.setOnClickListener(this);
        reminderSwitch.setOnClickListener(this);

        // For other watch types no query is sent, and the switches keep their layout images until
        // a tap or a result updates them.
        if (3 == BluetoothStateHolder.getInstance().getWatchType()) {
            BluetoothStateHolder.getInstance().getDeviceHelper().sendBroadcastQuery();
        }
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == IdRes.iv_call) {
            // With no result yet, a fresh object is used, so the two untouched flags are sent with
            // whatever values it is constructed with.
            if (gestureResult == null) {
                gestureResult = new GestureResult();
            }
            gestureResult.setCall(!gestureResult.isCall());
            // The whole object is sent, so the alarm and reminder flags are re-sent with their
            // current values.
            BluetoothStateHolder.getInstance().getDeviceHelper().sendGestureSettings(gestureResult);
            // The image follows the local value right after sending, without waiting for the
            // device to confirm.
            callSwitch.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                    gestureResult.isCall() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off));
        } else if (view.getId() == IdRes.iv_alarm) {
            if (gestureResult == null) {
                gestureResult = new GestureResult();
            }
            gestureResult.setAlarm(!gestureResult.isAlarm());
            // As with the call switch, all three flags are sent together.
            BluetoothStateHolder.getInstance().getDeviceHelper().sendGestureSettings(gestureResult);
            alarmSwitch.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                    gestureResult.isAlarm() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off));
        } else if (view.getId() == IdRes.iv_reminder) {
            if (gestureResult == null) {
                gestureResult = new GestureResult();
            }
            gestureResult.setReminder(!gestureResult.isReminder());
            // As with the other switches, all three flags are sent together.
            BluetoothStateHolder.getInstance().getDeviceHelper().sendGestureSettings(gestureResult);
            reminderSwitch.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                    gestureResult.isReminder() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off));
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
    }

    @Override
    public void onGestureResult(GestureResult result) {
        super.onGestureResult(result);
        LogUtils.log(TAG, "result = " + result.toString());
        // Replacing the local copy means later taps toggle from the device's reported values
        // rather than earlier local ones.
        gestureResult = result;
        // All three switch images are redrawn from the result, replacing any state set by earlier
        // taps.
        callSwitch.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                result.isCall() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off));
        alarmSwitch.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                result.isAlarm() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off));
        reminderSwitch.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                result.isReminder() ? DrawableRes2.ic_switch_on : DrawableRes2.ic_switch_off));
    }

    /**
     * Opens the gesture screen; it needs no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GestureActivity.class);
        context.startActivity(starter);
    }
}
