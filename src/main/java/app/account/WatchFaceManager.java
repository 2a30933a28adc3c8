package app.account;

/**
 * Watch faces on type 8 watches: the answer of the storage check that comes before a download
 * (AppLifecycleManager.checkWatchFaceSpace).
 */
public class WatchFaceManager {

    public interface WatchFaceCheckListener {
        void onSpaceReady();

        void onSpaceFull();

        void onWatchFaceExisted();
    }
}
