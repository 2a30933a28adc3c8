package contract2;

import presenter.BasePresenter2;

/**
 * A single no-argument shutdown callback.
 */
public interface ShutdownView extends BasePresenter2 {
    void onShutdown();
}
