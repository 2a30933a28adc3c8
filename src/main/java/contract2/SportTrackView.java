package contract2;

import com.cylalia.lib_core.http.bean.SportTracksRequest;

import mvp.BaseView;

public interface SportTrackView extends BaseView {
    /**
     * Takes year, month and page number. pageSize is declared boolean.
     */
    void showTrackPage(int year, int month, int pageNum, boolean pageSize);
    void showTrackRequest(SportTracksRequest request);
    void showTrackType(int type);
    void onTrackSaved();
    void onTrackLoaded(String key);
    void onTrackEmpty();
}
