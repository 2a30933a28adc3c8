/*
 * Eleven abstract watch face callbacks on WatchFaceView: loading, progress, empty, saved, deleted,
 * reset, moved, changed, selected, size and visibility. Every implementer must handle each of
 * them, and onWatchFaceMoved and onWatchFaceChanged share the same from, to shape.
 */
package contract2;

public interface WatchFaceManageView extends WatchFaceView {
    void onWatchFaceLoading();

    void onWatchFaceProgress(int current, int total);

    void onWatchFaceEmpty();

    void onWatchFaceSaved();

    void onWatchFaceDeleted();

    void onWatchFaceReset();

    void onWatchFaceMoved(int from, int to);

    void onWatchFaceChanged(int from, int to);

    void onWatchFaceSelected(int position);

    void onWatchFaceSize(int width, int height);

    void onWatchFaceVisible(boolean visible);
}
