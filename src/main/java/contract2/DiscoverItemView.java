/*
 * Extends BasePresenter2 with loads matching DiscoverItemApi's queries: a page by id, items by
 * request.
 */
package contract2;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

import presenter.BasePresenter2;

public interface DiscoverItemView extends BasePresenter2 {
    void loadDiscoverPage(int id);
    void loadDiscoverItems(DiscoverItemRequest discoverItemRequest);
}
