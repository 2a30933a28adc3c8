package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface AuthApi extends HealthDataApi {
    /**
     * The String arguments are positional; platform is boxed and accepts null.
     */
    Flowable<BaseEntity> queryAuthToken(String scope, Integer platform, String messagePeer, String accessToken, String optionJson);
}
