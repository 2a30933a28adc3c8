/*
 * An RxModel that requests a token for a code String and emits a raw Flowable.
 */
package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface DialfaceDetailApi extends RxModel {
    Flowable requestStravaToken(String code);
}
