/*
 * A BasePresenter2 told of search paging by page and size, and of clearing.
 */
package contract2;

import presenter.BasePresenter2;

public interface SearchPresenter extends BasePresenter2 {
    void onSearchChanged(int page, int size);

    void onSearchCleared();
}
