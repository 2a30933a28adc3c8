package contract2;

import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

/**
 * Asks the server to build an offline map of an area for the watch (app.health.data.MapRepository).
 */
public interface OfflineMapApi {
    Flowable<BaseEntity<OfflineMap>> generateOfflineMap(String token, int type, double startX, double startY, double endX, double endY, String deviceId,
                                String devicePlan, String deviceFunction, long currentTime, double reqStartX, double reqStartY);
}
