package contract2;

import io.reactivex.Flowable;

import mvp.RxModel;

/**
 * Single lookup by string key; the stream's item type is not checked at compile time.
 */
public interface KeyQueryApi extends RxModel {
    Flowable queryByKey(String key);
}
