package app.callback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh half of ResultListener. It receives the RefreshLayout; a pull-to-refresh reaches it as onRefresh.
 */
public interface FailureListener extends OnRefreshListener {
    void onPullRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onPullRefresh(refreshLayout);
    }
}
