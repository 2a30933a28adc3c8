/*
 * Two discover queries, one by page id and one by request object, each emitting a raw Flowable.
 */
package contract2;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface DiscoverApi extends RxModel {
    Flowable queryDiscoverPage(int id);

    Flowable queryDiscoverItems(DiscoverItemRequest req);
}
