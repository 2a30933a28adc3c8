/*
 * One asynchronous version check; app is a boxed Integer, so null passes the signature.
 */
package contract2;

import mvp.RxModel;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface LoginApi extends RxModel {
    Flowable<BaseEntity> checkUpdateVersion2(String token, Integer app, String platform, String systemLang, String curVersion);
}
