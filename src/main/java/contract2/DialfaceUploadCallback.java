/*
 * Results of custom dial uploads, on top of ThemeView: the uploaded list, one upload result, and
 * two separate failures. These four are abstract and so must be implemented. The remaining methods
 * are empty defaults for connection, download, progress, push and sync events, overridden only by
 * screens that show them.
 */
package contract2;

import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;

import java.util.List;
import com.cylalia.lib_core.http.bean.WatchFaceCustomBean;

public interface DialfaceUploadCallback extends ThemeView {
    void onUploadList(List<WatchFaceCustomBean> list);

    void onUploadFailed();

    /**
     * A failure to get the upload list, kept apart from onUploadFailed so a screen can react to
     * each one differently.
     */
    void onUploadListFailed();

    void onUploadResult(DialCustomUploadResp resp);

    // The callbacks DialMarketCustomVideoActivity, DialWatchFaceCustomForVideoActivity, DialMarketCustomActivity, DialMarketCustomAlbumActivity, DialWatchFaceCustomFreeActivity, DialWatchFaceCustomFreeForVideoActivity, DialWatchFaceCustomActivity implement under these names.

    default void onDeviceDisconnected() {
    }

    default void onDeviceConnected() {
    }

    default void onDownloadProgress(int progress) {
    }

    default void onConnectionError() {
    }

    default void onPushStart(String url) {
    }

    default void onSaveFailed() {
    }

    default void onLoadComplete() {
    }

    default void onConnectStateChanged() {
    }

    /**
     * onDownloadProgress, onProgressUpdate, onDialProgress and onProgressChangedNotify each take
     * one int, and no range for it is given here.
     */
    default void onProgressUpdate(int progress) {
    }

    default void onUploadStarted() {
    }

    default void onRefreshNotice() {
    }

    default void onDialLoadStarted() {
    }

    default void onDialLoadFinished() {
    }

    default void onDialProgress(int percent) {
    }

    default void onDialCancelled() {
    }

    default void onDeviceReady() {
    }

    default void onDeviceConnecting() {
    }

    default void onProgressChangedNotify(int progress) {
    }

    default void onDownloadFailed() {
    }

    default void onDeviceStateChanged() {
    }

    default void onDataSynced() {
    }
}
