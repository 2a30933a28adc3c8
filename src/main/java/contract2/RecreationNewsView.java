package contract2;

import com.cylalia.lib_core.http.bean.RecreationNews;
import com.cylalia.lib_core.bean.dao.AppConfigData;

/**
 * One news object to display, or the failure to load it.
 */
public interface RecreationNewsView extends BaseDataView {
    void showNewsFailed();
    void showNews(RecreationNews recreationNews);

    // The callbacks RecreationFragment implement under these names.
    default void onAppConfigLoaded(AppConfigData appConfigData) {
    }
}
