package contract2;

import presenter.BasePresenter2;

/**
 * Extends BasePresenter2 rather than a view base, and adds only refreshHome.
 */
public interface SimpleActionView extends BasePresenter2 {
    void refreshHome();
}
