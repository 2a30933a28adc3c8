/*
 * A BasePresenter2 with two no-argument loads, one for a banner and one for a list.
 */
package contract2;

import presenter.BasePresenter2;

public interface DeviceSyncApi extends BasePresenter2 {
    void loadPlayingBanner();

    void loadPlayingList();
}
