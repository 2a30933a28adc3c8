package app.callback;

import app.refresh.RefreshLayout;

/**
 * Success half of ResultListener. It receives the RefreshLayout.
 */
public interface SuccessListener {
    void onSuccess2(RefreshLayout refreshLayout);
}
