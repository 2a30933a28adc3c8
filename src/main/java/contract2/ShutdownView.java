package contract2;

import mvp.BasePresenter2;

/**
 * A single no-argument shutdown callback.
 */
public interface ShutdownView extends BasePresenter2 {
    void onShutdown();
}
