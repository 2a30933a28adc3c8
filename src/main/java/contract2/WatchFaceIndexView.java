package contract2;

import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;

import java.util.List;

/**
 * Extends ThemeView, so index screens also receive the theme and BaseDataView callbacks.
 */
public interface WatchFaceIndexView extends ThemeView {
    void showIndexList(List data);
    void showIndexItems(List data);
    void showIndex(ServerWatchFaceIndexBean data);
    void onIndexLoaded();
    void onIndexError();
    void onIndexEmpty();

    // The callbacks DialMarketNewFragment, DialMarket2Fragment, DialMarket2Activity implement under these names.
    default void showThemes(List themes) {
    }

    default void onLoadComplete() {
    }

    default void showWatchFaceIndex(ServerWatchFaceIndexBean bean) {
    }

    default void showBanners(List banners) {
    }

    default void onDeviceConnected() {
    }

    default void onStateChanged(int newState) {
    }

    default void onDataChanged(String msg) {
    }

    default void onSyncFinished() {
    }

    default void onLoadingStart() {
    }

    default void onLoadingEnd() {
    }

    default void onRefreshStart() {
    }

    default void onProgress(int progress) {
    }

    default void onDownloadFailed() {
    }

    default void onDialUpdated(String dialName) {
    }

    default void onFetchFailed() {
    }

    default void showThemeList(List themeList) {
    }

    default void onIndexLoaded(ServerWatchFaceIndexBean index) {
    }

    default void showBanner(List data) {
    }

    default void onBluetoothReady() {
    }

    default void onThemeHomeLoaded(List bannerList) {
    }

    default void onBannersLoaded(List bannerModelList) {
    }

    default void onThemeHomeFailed() {
    }

    default void onBannerFailed() {
    }

    default void onWatchFaceIndexLoaded(ServerWatchFaceIndexBean watchFaceBean) {
    }

    default void onRequestFinish() {
    }

    default void onPageChanged(int page) {
    }
}
