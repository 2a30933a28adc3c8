package app.callback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Success half of ResultListener. It receives the RefreshLayout; a pull-up load-more reaches it as onLoadMore.
 */
public interface SuccessListener extends OnLoadMoreListener {
    void onSuccess2(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        onSuccess2(refreshLayout);
    }
}
