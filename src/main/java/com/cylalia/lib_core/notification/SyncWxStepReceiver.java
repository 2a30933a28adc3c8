/*
 * On each broadcast it receives, asks FileTransferManager to check and sync, then logs; it keeps
 * no state and ignores the intent.
 */
package com.cylalia.lib_core.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.tool.LogUtils;

public class SyncWxStepReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileTransferManager.instance().checkAndSync();
        LogUtils.debug("SyncWxStepReceiver", "微信运动定时同步");
    }
}
