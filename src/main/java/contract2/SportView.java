package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;

import java.util.List;

public interface SportView extends BaseDataView {
    default void onSportListLoaded(List list) {
    }

    default void onSportEmpty() {
    }

    @Override
    void onAppConfig(AppConfigData data);

    // What DiscoverPresenter2 reports: the sport records of the requested types, or none.
    default void showSportList(List<SportDetailData> list) {
    }

    default void showSportEmpty() {
    }

    default void showAllSportList(List list) {
    }

    default void showAllSportEmpty() {
    }

    default void onHistoryListLoaded(List<SportDetailData> detailList) {
    }

    /** The page became visible for the first time. */
    default void onLazyLoad() {
    }
}
