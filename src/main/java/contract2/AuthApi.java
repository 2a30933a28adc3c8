package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface AuthApi extends HealthDataApi {
    /**
     * The String arguments are positional; app is boxed and accepts null.
     */
    Flowable<BaseEntity> checkUpdateVersion(String token, Integer app, String platform, String lang, String version);
}
