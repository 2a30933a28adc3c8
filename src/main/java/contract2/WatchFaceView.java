package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import java.util.List;

/**
 * Watch face callbacks over HealthDataView. The list form adds sortType and searchKey.
 */
public interface WatchFaceView extends HealthDataView {
    default void showWatchFace(WatchFaceData data) {
    }
    default void showWatchFaceTime(long data, String title) {
    }
    default void showWatchFaceMessage(String data) {
    }
    default void showWatchFaceList(long data, String title, int sortType, String searchKey) {
    }

    // The callbacks DialMarketFragment implement under these names.
    default void onDialUpdated(String dialName) {
    }

    default void onProgress(int progress) {
    }

    default void onDownloadFailed() {
    }

    default void onLoadingStart() {
    }

    default void onFetchFailed() {
    }

    default void showThemeList(List<ServerThemeHomeBean> dataList) {
    }

    default void onIndexLoaded(ServerWatchFaceIndexBean watchFaceData) {
    }

    default void showBanner(List bannerListBeans) {
    }

    default void onBluetoothReady() {
    }
}
