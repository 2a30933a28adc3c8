/*
 * Dial-install reporting and local watch-face saving on top of HealthDataApi; saveWatchFace yields
 * a Boolean Flowable rather than a BaseEntity.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public interface WatchFaceApi extends HealthDataApi {
    /**
     * themeStyle and themeNo narrow this list. reportDialInstallNoTheme omits both.
     */
    Flowable<BaseEntity> reportDialInstall(String mac, int devPlan, int deviceFunction, long posIndex, String wfKey, int themeStyle, String themeNo);
    Flowable<BaseEntity> reportDialInstallNoTheme(String mac, int devPlan, int deviceFunction, long posIndex, String wfKey);
    Flowable<Boolean> saveWatchFace(WatchFaceData watchFaceData);
}
