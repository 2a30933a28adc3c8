package contract2;

import presenter.BasePresenter2;

/**
 * Loads the installed apps whose notifications can be forwarded.
 */
public interface VersionView extends BasePresenter2 {
    void loadPackages();
}
