package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * status in findClockDialByGroupId2 is a boxed Long, so null passes the signature.
 */
public interface PasswordApi extends RxModel {
    Flowable findClockDialGroup2(String status);
    Flowable findClockDialByGroupId2(String password, Long status);
}
