package contract2;

import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;

import java.util.List;

/**
 * Extends ThemeView, so index screens also receive the theme and BaseDataView callbacks.
 */
public interface WatchFaceIndexView extends ThemeView {
    void showIndexList(List data);
    void showIndexItems(List data);
    void showIndex(ServerWatchFaceIndexBean data);
    void onIndexLoaded();
    void onIndexError();
    void onIndexEmpty();
}
