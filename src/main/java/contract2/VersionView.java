package contract2;

import presenter.BasePresenter2;

/**
 * A single no-argument callback after a version check.
 */
public interface VersionView extends BasePresenter2 {
    void onVersionChecked();
}
