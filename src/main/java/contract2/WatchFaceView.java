package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

/**
 * Watch face callbacks over HealthDataView. The list form adds sortType and searchKey.
 */
public interface WatchFaceView extends HealthDataView {
    void showWatchFace(WatchFaceData data);
    void showWatchFaceTime(long data, String title);
    void showWatchFaceMessage(String data);
    void showWatchFaceList(long data, String title, int sortType, String searchKey);
}
