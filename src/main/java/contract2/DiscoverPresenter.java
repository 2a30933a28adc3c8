/*
 * Presenter requests that mirror DiscoverApi's two queries: a page by int, and items by
 * DiscoverItemRequest.
 */
package contract2;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

import presenter.BasePresenter2;

public interface DiscoverPresenter extends BasePresenter2 {
    void loadDiscoverPage(int page);

    void loadDiscoverItems(DiscoverItemRequest req);
}
