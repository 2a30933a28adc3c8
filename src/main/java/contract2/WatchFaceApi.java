package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import io.reactivex.Flowable;

public interface WatchFaceApi extends HealthDataApi {
    /**
     * myBroil and productId narrow this list. reportDialInstallNoTheme omits both.
     */
    Flowable reportDialInstall(String deviceCode, int page, int pageSize, long designType, String name, int myBroil, String productId);
    Flowable reportDialInstallNoTheme(String deviceCode, int page, int pageSize, long designType, String name);
    Flowable saveWatchFace(WatchFaceData data);
}
