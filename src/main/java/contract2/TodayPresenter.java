/*
 * A BasePresenter2 that adds a single no-argument refresh request.
 */
package contract2;

import presenter.BasePresenter2;

public interface TodayPresenter extends BasePresenter2 {
    void refresh();
}
