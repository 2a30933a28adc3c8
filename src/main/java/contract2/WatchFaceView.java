/*
 * Dial additions to HealthDataView: display hooks for one watch face and the install, fetch and
 * download requests, all empty defaults.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import java.util.List;

public interface WatchFaceView extends HealthDataView {
    default void showWatchFace(WatchFaceData data) {
    }
    default void showWatchFaceTime(long data, String title) {
    }
    default void showWatchFaceMessage(String data) {
    }
    default void showWatchFaceList(long data, String title, int sortType, String searchKey) {
    }

    // What the dial market pages ask WatchFaceDownloadPresenter for.
    default void installDial(WatchFaceData watchFaceData) {
    }

    default void fetchDial(long position, String param_data) {
    }

    default void downloadDial(String downloadUrl) {
    }

    /**
     * Extends fetchDial with a filter category and value; the two are separate methods, so a
     * presenter must override each form it serves.
     */
    default void fetchDialWithFilter(long position, String param_data, int filterCategory, String filterValue) {
    }
}
