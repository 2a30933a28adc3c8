package contract2;

import com.cylalia.lib_core.http.bean.RecreationNews;
import com.cylalia.lib_core.bean.dao.AppConfigData;

/**
 * A loading hook and one news object to display.
 */
public interface RecreationNewsView extends BaseDataView {
    void showNewsLoading();
    void showNews(RecreationNews recreationNews);

    // The callbacks RecreationFragment implement under these names.
    default void onAppConfigLoaded(AppConfigData appConfigData) {
    }
}
