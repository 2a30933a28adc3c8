package app.callback;

import app.refresh.RefreshLayout;

/**
 * Failure half of ResultListener. It receives the RefreshLayout.
 */
public interface FailureListener {
    void onFailure(RefreshLayout refreshLayout);
}
