package contract2;

import presenter.BasePresenter2;

/**
 * GpxDownloadPresenter's side of the shared-track screens: search, like, unlike, GPX download.
 */
public interface WeightPlanView extends BasePresenter2 {
    void searchTracks(String key, String location, Integer sportType, int page, int pageSize);
    void loadLikeCount(int trackId, int position);
    void downloadTrack(String file);
    void loadUnlikeCount(int trackId, int position);
}
