/*
 * Callbacks for dial list screens, on top of ThemeView, nearly all empty defaults that a screen
 * overrides as needed. The methods near the end turn one result into calls on several screen
 * names, so each list screen gets it under the name it implements. Overloads need care here:
 * showDialPage and onDownloadStart each exist with two parameter lists, and the argument's static
 * type picks which one runs.
 */
package contract2;

import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;

import java.util.List;

public interface DialfaceView extends ThemeView {
    /**
     * Raw List parameters here are unchecked, so a screen casts each element to the type its
     * presenter sends.
     */
    default void onDialfaceLoaded(List list) {
    }

    default void onDialfaceEmpty() {
    }

    default void onDialfaceLoading() {
    }

    default void onThemeHome(ServerThemeHomeBean bean) {
    }

    default void onDialfaceRefresh() {
    }

    default void onDialfaceListLoaded(List list) {
    }

    default void onDialfaceError() {
    }

    default void onDialBought(DialBean dial) {
    }

    default void onDialfaceSearched(List list) {
    }

    // The callbacks DialThemeDialFaceListActivity, DialStoreListActivity2, DialStoreListActivity, DialHistoryPayFragment implement under these names.
    default void onRequestComplete() {
    }

    default void showCachedDials(List list) {
    }

    default void onDialLoadStart() {
    }

    default void showThemeInfo(ServerThemeHomeBean themeBean) {
    }

    default void showDialsFromCache(List dataList) {
    }

    default void showDialDetail(DialBean data) {
    }

    default void showDials(List data) {
    }

    default void onDownloadFailed() {
    }

    default void onDownloadSuccess(String filePath) {
    }

    default void onDownloadStart() {
    }

    default void onListError() {
    }

    default void showThemeHome(ServerThemeHomeBean serverThemeHomeBean) {
    }

    default void showDialPage(List dialPageList) {
    }

    default void showDialResults(List watchFaceList) {
    }

    default void onLoadMoreFail() {
    }

    default void showThemeDials(List datas) {
        // The same list goes to showDials, then to showDialList.
        showDials(datas);
        showDialList(datas);
    }

    default void onListEmpty() {
    }

    default void onShowLoading() {
    }

    default void onHideLoading() {
    }

    default void onDialSelected(DialBean dialBean) {
    }

    default void onProgress(int progress) {
    }

    /**
     * This overload and the no-argument onDownloadStart are separate methods, so overriding one
     * leaves the other empty.
     */
    default void onDownloadStart(String path) {
    }

    default void onDownloadFail() {
    }

    default void onDownloadCancel() {
    }

    default void showDialList(List watchFaceList) {
    }

    default void showMyDialList(List watchFaceList) {
    }

    default void showDialPage(DialBean dialBean) {
    }

    default void onStatusChanged(int status) {
    }

    default void finishRefreshing() {
    }

    default void finishLoading() {
    }

    default void onRequestError() {
    }

    default void onDownloadStarted(String path) {
    }

    default void onDialListFailed() {
    }

    default void onDialListLoaded(List dialBeanList) {
    }

    default void onDialListRefreshFailed() {
    }

    default void onDialListRefreshed(List dialBeanList) {
    }

    default void onWatchFaceListLoaded(List watchFaceList) {
    }

    default void onThemeHomeLoaded(ServerThemeHomeBean serverThemeHomeBean) {
    }

    default void onWatchFaceListFailed() {
    }

    default void onDialFileDownloadStarted() {
    }

    default void onDialInstallFailed() {
    }

    default void onDialFileDownloadProgress(int i) {
    }

    default void onDialFileDownloadFailed() {
    }

    default void onDialInstallSucceeded() {
    }

    default void onDialDetailLoaded(DialBean bean) {
    }

    default void onDialFileDownloaded(String dialFilePath) {
    }

    // What DialfacePresenter2 reports, passed on under the names the dial list screens implement.
    default void showThemeError() {
        // A theme failure reaches both the list-error hook and the request-error hook.
        onListError();
        onRequestError();
    }

    default void showListError() {
        // A list error is shown as an empty list, then finishRefreshing ends the refresh state.
        onListEmpty();
        finishRefreshing();
    }

    default void showDialfaces(List<DialBean> list) {
        // A List argument binds to showDialPage(List), not the DialBean overload; the same list
        // then goes to showDialList and showDials.
        showDialPage(list);
        showDialList(list);
        showDials(list);
    }

    default void showDialfaceError() {
        // The load-more failure runs first, then onDataEmpty, which a supertype declares.
        onLoadMoreFail();
        onDataEmpty();
    }

    default void showDial(DialBean dialBean) {
        // A single DialBean binds to the DialBean overload of showDialPage.
        showDialPage(dialBean);
    }

    default void showDialError() {
        // A failed single-dial load only ends the loading state; no error hook runs.
        finishLoading();
    }

    default void showList(List<DialBean> list) {
        // The list reaches showDialResults only.
        showDialResults(list);
    }

    // The history pages take the same list under their own name.
    default void showMyList(List<DialBean> list) {
        // Three names share one list instance, so any change one of them makes is seen by the
        // next.
        showMyDialList(list);
        showDialResults(list);
        onWatchFaceListLoaded(list);
    }
}
