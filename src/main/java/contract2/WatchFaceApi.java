package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public interface WatchFaceApi extends HealthDataApi {
    /**
     * myBroil and productId narrow this list. reportDialInstallNoTheme omits both.
     */
    Flowable<BaseEntity> reportDialInstall(String deviceCode, int page, int pageSize, long designType, String name, int myBroil, String productId);
    Flowable<BaseEntity> reportDialInstallNoTheme(String deviceCode, int page, int pageSize, long designType, String name);
    Flowable<Boolean> saveWatchFace(WatchFaceData data);
}
