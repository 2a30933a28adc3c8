package app.callback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Load-more half of ResultListener. It receives the RefreshLayout; a pull-up load-more reaches it as onLoadMore.
 */
public interface SuccessListener extends OnLoadMoreListener {
    void onPullLoadMore(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        onPullLoadMore(refreshLayout);
    }
}
