package contract2;

/**
 * Settings callbacks over WatchFaceView, all taking no arguments.
 */
public interface WatchFaceSettingsView extends WatchFaceView {
    default void onSettingsLoaded() {
    }
    default void onSettingsSaved() {
    }
    default void onSettingsReset() {
    }

    // What the dial market pages ask WatchFacePresenter for.
    default void loadBanners() {
    }

    default void loadThemeHome() {
    }

    default void loadWatchFaceIndex() {
    }
}
