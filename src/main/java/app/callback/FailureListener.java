package app.callback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Failure half of ResultListener. It receives the RefreshLayout; a pull-to-refresh reaches it as onRefresh.
 */
public interface FailureListener extends OnRefreshListener {
    void onFailure(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onFailure(refreshLayout);
    }
}
