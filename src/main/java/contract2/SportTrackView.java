package contract2;

import com.cylalia.lib_core.http.bean.SportTracksRequest;

import mvp.BaseView;

/**
 * GpxDownloadPresenter's answers: a like count, a page of tracks, and the GPX download's progress.
 */
public interface SportTrackView extends BaseView {
    default void showCount(int count, int trackId, int position, boolean liked) {
    }

    default void showTracks(SportTracksRequest request) {
    }

    default void showTracksError() {
    }

    default void showDownloadProgress(int progress) {
    }

    default void showDownloadComplete(String path) {
    }

    default void showDownloadError() {
    }
}
