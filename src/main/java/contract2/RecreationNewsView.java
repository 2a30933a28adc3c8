package contract2;

import com.cylalia.lib_core.http.bean.RecreationNews;

/**
 * A loading hook and one news object to display.
 */
public interface RecreationNewsView extends BaseDataView {
    void showNewsLoading();
    void showNews(RecreationNews recreationNews);
}
