/*
 * One query for device logos by a single key string.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import mvp.RxModel;

public interface KeyQueryApi extends RxModel {
    Flowable<BaseEntity> queryDeviceLogos(String key);
}
