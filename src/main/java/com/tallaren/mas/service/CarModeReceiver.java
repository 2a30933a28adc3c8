/*
 * On the car-mode exit broadcast, sends an AutoExit error to every registered receiver whose sync
 * flag is set, addressed to the id stored on that receiver; any other intent action is ignored.
 */
package com.tallaren.mas.service;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallaren.mas.common.GxLogger;

import java.util.Map;

public class CarModeReceiver extends BroadcastReceiver {

    private String TAG = "CarModeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UiModeManager.ACTION_EXIT_CAR_MODE.equals(intent.getAction())) {
            GxLogger.getInstance().info("mode change exit");
            var receiverMap = NoticeReceiverManager.instance().getReceiverMap();
            for (Map.Entry<String, NoticeReceiver> entry : receiverMap.entrySet()) {
                NoticeReceiver receiver = entry.getValue();
                // Only receivers that are currently syncing are told about the exit
                if (!receiver.isNeedSync) {
                    continue;
                }
                // The target id comes from the receiver's own field, set by toggleSyncStatus,
                // rather than from the map key.
                NoticeReceiver.sendError(NoticeCode.AutoExit, "car mode exit", receiver.getReceiver());
            }
        }
    }
}
