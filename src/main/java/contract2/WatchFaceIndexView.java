/*
 * Dial-market callbacks layered on ThemeView. A few reporter methods (showThemes, showBanners, the
 * *Error methods and the two ThemeView overrides) forward to the alias names the market pages
 * implement, while the rest are empty defaults. A screen therefore overrides the alias it handles;
 * overriding a reporter itself replaces its forwarding.
 */
package contract2;

import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;

import java.util.List;

public interface WatchFaceIndexView extends ThemeView {
    default void showIndexList(List data) {
    }
    default void showIndexItems(List data) {
    }
    default void showIndex(ServerWatchFaceIndexBean data) {
    }
    /**
     * Overloaded with onIndexLoaded(ServerWatchFaceIndexBean); overriding one does not receive
     * calls made to the other.
     */
    default void onIndexLoaded() {
    }
    default void onIndexError() {
    }
    default void onIndexEmpty() {
    }

    // The callbacks DialMarketNewFragment, DialMarket2Fragment, DialMarket2Activity implement under these names.
    default void showThemes(List themes) {
        // onThemeHomeLoaded gets the raw list first; showThemeList then gets the same list as
        // List<ServerThemeHomeBean> through an unchecked conversion, so its element type is not
        // checked.
        onThemeHomeLoaded(themes);
        showThemeList(themes);
    }

    default void onLoadComplete() {
    }

    default void showWatchFaceIndex(ServerWatchFaceIndexBean bean) {
    }

    default void showBanners(List banners) {
        onBannersLoaded(banners);
        showBanner(banners);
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

    default void onRefreshEnd() {
    }

    default void onProgress(int progress) {
    }

    default void onDownloadFailed() {
    }

    default void onDialUpdated(String dialName) {
    }

    default void onFetchFailed() {
    }

    default void showThemeList(List<ServerThemeHomeBean> themeList) {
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

    // What WatchFacePresenter and WatchFaceDownloadPresenter report, passed on under the names the
    // dial market pages implement.
    default void showIndexError() {
        onIndexError();
    }

    default void showThemeError() {
        onThemeHomeFailed();
        onFetchFailed();
    }

    default void showBannerError() {
        onBannerFailed();
    }

    @Override
    default void updateProgress(int progress) {
        // Overrides ThemeView's empty default, so progress a download presenter reports reaches
        // onProgress.
        onProgress(progress);
    }

    @Override
    default void showDownloadFailed() {
        onDownloadFailed();
    }
}
