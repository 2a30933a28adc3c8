package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.LogUtils;

import manager.ActivityStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * A 1x1 window pinned to the top-left corner that closes itself as soon as the screen is on. While
 * open, it relays some EventBus events to other screens.
 */
public class OnePixelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(getClass().getSimpleName(), "OnePixelActivity onCreate");
        // Registered here and unregistered in onDestroy, so events reach this instance only while
        // it exists.
        EventBus.getDefault().register(this);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        if (event == null) {
            return;
        }
        final ActivityStack instance = ActivityStack.getInstance();
        // Events are ignored unless this instance is the current activity in ActivityStack.
        if (!instance.currentActivity().equals(this)) {
            return;
        }
        String key = event.getKey();
        if (key.equals("receive_find_phone")) {
            FindPhoneActivity.start(this);
        } else if (key.equals("open_camera")) {
            CameraActivity.launch(this);
        } else if (key.equals("close_onePixel")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager powerManager;
        try {
            powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                boolean isScreenOn = powerManager.isScreenOn();
                // Finishes when the screen is on, and also when PowerManager is unavailable.
                if (isScreenOn) {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
