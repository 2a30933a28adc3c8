package contract2;

import mvp.BaseView;

public interface AccountView extends BaseView {
    /**
     * Four no-argument callbacks. Only the call order a caller chooses separates them.
     */
    void onAccountLoading();

    void onAccountLoaded();

    void onAccountUpdated();

    void onAccountError();
}
