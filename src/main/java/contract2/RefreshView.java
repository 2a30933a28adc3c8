package contract2;

import presenter.BasePresenter2;

/**
 * The refresh time is a boxed Long and may be null.
 */
public interface RefreshView extends BasePresenter2 {
    void onRefreshTime(Long data);
    void onRefreshFinished();
}
