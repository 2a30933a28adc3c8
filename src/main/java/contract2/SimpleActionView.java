package contract2;

import presenter.BasePresenter2;

/**
 * Extends BasePresenter2 rather than a view base, and adds only loadDeviceLogos.
 */
public interface SimpleActionView extends BasePresenter2 {
    void loadDeviceLogos();
}
