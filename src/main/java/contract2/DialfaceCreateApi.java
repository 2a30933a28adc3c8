/*
 * Sends a code to an email for a merchant, shop, user and MAC, then verifies that email with the
 * code. Each call emits a BaseEntity.
 */
package contract2;

import mvp.RxModel;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface DialfaceCreateApi extends RxModel {
    Flowable<BaseEntity> sendAmzEmailCode(String token, long merchantId, long shopId, long userId, String macAddress, String email);

    Flowable<BaseEntity> verifyAmzEmailCode(String token, String email, String code);
}
