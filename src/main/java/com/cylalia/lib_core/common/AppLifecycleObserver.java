/*
 * Reacts to the app coming to the foreground. When real-time sync is on, Bluetooth is enabled, no
 * health sync is running and the watch connection status is 2, it posts two EventBus events. The
 * first is a step-data start marker. The second is a sync request whose key depends on the watch
 * type.
 */
package com.cylalia.lib_core.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import app.account.BluetoothStateHolder;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Each guard returns early, so events are posted only when every check passes, and a null
     * device record counts as nothing to sync.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            return;
        }
        //检查是否已经实时同步

        if (!deviceAdapterData.isRealTimeSync()) {
            return;
        }

        if (!ConnectionManager.getInstance().getAdapter().isEnabled()) {
            return;
        }

        // Skipping while a sync is in progress keeps a return to the foreground from starting a
        // second, overlapping sync.
        if (HealthSyncManager.getInstance().isDataSyncInProgress()) {
            return;
        }

        if(BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            // Type-to-key mapping: 1, 3 and 7 go to auto_syn_ble_data, 2 to auto_syn_mtk_data, 6
            // to auto_syn_tjd_data, and 4 to auto_syn_he_tang_data. 9 and 10 go to
            // auto_syn_frk_data and 8 to auto_syn_my_data. Any other type, such as 5, posts
            // nothing, not even the start marker.
            if (BluetoothStateHolder.getInstance().getWatchType() == 1
                    || BluetoothStateHolder.getInstance().getWatchType() == 3
                    || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
            } else if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_mtk_data"));
            } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_tjd_data"));
            }else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_he_tang_data"));
            }else if(BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10){
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
            }else if(BluetoothStateHolder.getInstance().getWatchType() == 8){
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_my_data"));
            }
        }
    }




    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {

    }
}
