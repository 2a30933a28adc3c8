package contract2;

import presenter.BasePresenter2;

/**
 * Asks the server for the newest app version; the view hears it through AppUpdateView.
 */
public interface ShutdownView extends BasePresenter2 {
    void checkAppVersion();
}
