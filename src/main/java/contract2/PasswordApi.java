package contract2;

import mvp.RxModel;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

/**
 * status in findClockDialByGroupId2 is a boxed Long, so null passes the signature.
 */
public interface PasswordApi extends RxModel {
    Flowable<BaseEntity> findClockDialGroup2(String status);
    Flowable<BaseEntity> findClockDialByGroupId2(String password, Long status);
}
