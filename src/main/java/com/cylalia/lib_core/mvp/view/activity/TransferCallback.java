/*
 * Receives FileTransferManager events for a map push and applies them to MapOfflineActivity on its
 * UI thread through runOnUiThread. Progress updates the dialog, and errors close it and pass a
 * message to the manager. Success marks the map as pushed to this device's MAC, saves the list and
 * refreshes the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;

class TransferCallback implements FileTransferManager.TransferCallback {

    final MapOfflineActivity activity;

    TransferCallback(MapOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
    }


    @Override
    public void onProgress(int sent, int failed, int currentTotal) {
        // The sent count goes straight to the progress dialog; the failed and total counts are not
        // used.
        activity.runOnUiThread(() -> updateProgress(sent));
    }

    @Override
    public void onSuccess(String path) {
        // 传输成功
        activity.runOnUiThread(() -> recordSyncedMap());
    }


    @Override
    public void onError(int errorCode) {
        // 切换回主线程处理错误
        activity.runOnUiThread(() -> showTransferError(errorCode));
    }

    private void showTransferError(int errorCode) {
        activity.dismissTransferDialog();
        String errorMsg = activity.getString(StringRes.app_transmission_fail) + ",error "+errorCode;
        // The message joins the failure text with the numeric code; code 3, for example, ends it
        // with ",error 3".
        FileTransferManager.instance().showTransferError(errorCode, errorMsg);
    }

    private void updateProgress(int sent) {
        activity.showTransferProgress(sent);
    }

    /**
     * Sends a device request, closes the dialog and sets the sync flag. It then appends the MAC to
     * the map's MAC list, creating the list when it is null, so refreshList tags the map as pushed
     * and places it under the header.
     */
    private void recordSyncedMap() {
        BluetoothStateHolder.getInstance().getDeviceCommandSender().request801BSub2();
        activity.dismissTransferDialog();
        // 更新当前地图的同步状态，记录已同步的 MAC
        activity.getCurrentMap().setSyncWatch(true);
        List<String> macList = activity.getCurrentMap().getMacs();
        if (macList == null) {
            macList = new ArrayList<>();
        }
        macList.add(activity.getMac2());
        activity.getCurrentMap().setMacs(macList);

        // 持久化状态并刷新列表
        SPUtils.putString(activity.context, "offlinemap_file", "offlinemap_list_" + activity.getUserId2(),
                activity.getGson().toJson(activity.getMapList()));
        // The success message and list rebuild run 300 ms later through the button's handler.
        activity.getOptButton().postDelayed(() -> onTransferSuccess(), 300);
    }

    private void onTransferSuccess() {
        activity.showMessage(activity.getString(StringRes.app_transmission_successful));
        activity.refreshList();
    }
}
