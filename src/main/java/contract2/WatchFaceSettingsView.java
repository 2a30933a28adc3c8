package contract2;

/**
 * Settings callbacks over WatchFaceView, all taking no arguments.
 */
public interface WatchFaceSettingsView extends WatchFaceView {
    void onSettingsLoaded();
    void onSettingsSaved();
    void onSettingsReset();

    // What the dial market pages ask WatchFacePresenter for.
    default void loadBanners() {
    }

    default void loadThemeHome() {
    }

    default void loadWatchFaceIndex() {
    }
}
