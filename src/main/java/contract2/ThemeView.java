/*
 * Theme change and dial-install callbacks on top of BaseDataView, all empty defaults a screen
 * overrides as needed.
 */
package contract2;

public interface ThemeView extends BaseDataView {
    default void onThemeChanged(int themeId) {
    }
    default void onThemeSaved() {
    }
    default void onThemeApplied() {
    }
    default void onThemeReset() {
    }
    default void onThemeMessage(String message) {
    }

    // What WatchFaceDownloadPresenter reports while it downloads and installs a dial.
    default void showInstallSucceed() {
    }
    default void showInstallFailed() {
    }
    /**
     * WatchFaceIndexView overrides this to forward progress to onProgress.
     */
    default void updateProgress(int progress) {
    }
    default void showDownloadedFile(String path) {
    }
    default void showDownloadFailed() {
    }
}
