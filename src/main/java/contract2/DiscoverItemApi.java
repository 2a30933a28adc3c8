/*
 * Two untyped Flowable queries: a discover page by int id, and items by request object.
 */
package contract2;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

import io.reactivex.Flowable;

import mvp.RxModel;

public interface DiscoverItemApi extends RxModel {
    Flowable queryDiscoverPage(int id);
    Flowable queryDiscoverItem(DiscoverItemRequest discoverItemRequest);
}
