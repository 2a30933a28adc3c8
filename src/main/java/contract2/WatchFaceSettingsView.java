package contract2;

/**
 * Settings callbacks over WatchFaceView, all taking no arguments.
 */
public interface WatchFaceSettingsView extends WatchFaceView {
    void onSettingsLoaded();
    void onSettingsSaved();
    void onSettingsReset();
}
