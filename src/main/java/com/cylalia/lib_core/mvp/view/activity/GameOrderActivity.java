/*
 * Shows the user's game orders as a paged list with pull-to-refresh and load-more, and starts the
 * game behind a tapped order. initData2 asks the presenter for the games of the intent's type and
 * for page 1 of orders, 15 per page. onGameOrder receives each page and either replaces the list
 * (page 1) or appends to it. It then updates hasMore and load-more from the server's next-page
 * flag. pageNum and hasMore are shared by the refresh and load-more listeners and the presenter
 * callbacks. onGameOrderFailed switches to the empty view.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.adapter.GameOrderAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.bean.pay.SMGameOrderInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;

import java.util.List;

import contract2.GamePayPresenter;
import contract2.SportMusicCallback;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class GameOrderActivity extends BaseActivity<GamePayPresenter> implements SportMusicCallback {
    private SmartRefreshLayout refreshLayout;
    private AppCompatImageView emptyImage;
    private AppCompatTextView emptyText;
    private RecyclerView recyclerView;
    private GameOrderAdapter adapter = new GameOrderAdapter();
    /**
     * Starts true so a load-more before any response is allowed; onGameOrder sets it from the
     * next-page flag and onGameOrderFailed clears it.
     */
    private boolean hasMore = true;
    /**
     * One-based page counter, reset by requestFirstPage and advanced by loadMore before each
     * request.
     */
    private int pageNum = 1;
    private int type;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_order;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        presenter.loadGames(type);
        requestFirstPage();
    }

    /**
     * Resets to page 1 so a refresh after paging starts over, e.g. pageNum 3 becomes 1 and page 1
     * replaces the list in onGameOrder.
     */
    private void requestFirstPage() {
        pageNum = 1;
        // Page size 15 is also used by loadMore; both must match or pages would overlap or skip
        // items.
        presenter.loadGameOrders(pageNum, 15);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = intent.getIntExtra("type", 1);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_my_order));
        refreshLayout = findViewById(IdRes.srl_refreshLayout);
        emptyImage = findViewById(IdRes.iv_empty);
        emptyText = findViewById(IdRes.tv_empty);
        recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                requestFirstPage();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                // With no further pages the load-more spinner is closed at once and a toast is
                // shown, instead of sending a request.
                if (hasMore) {
                    loadMore();
                } else {
                    showToast(getString(StringRes.app_no_more));
                    refreshLayout.finishLoadMore();
                }
            }
        });

        // Order taps go straight to startOrderGame with the tapped order.
        adapter.setListener((info, position) -> startOrderGame(info, position));
    }

    /**
     * Only gid, tagId, resourceUrl and vertical are copied into the SDK info; its other fields
     * stay at their defaults. The tag id is stored as the game type.
     */
    private void startOrderGame(SMGameOrderInfo info, int position) {
        SMGameInfo smGameInfo = new SMGameInfo();
        smGameInfo.setGid(info.getGid());
        smGameInfo.setTagId(info.getTagId());
        smGameInfo.setResourceUrl(info.getResourceUrl());
        smGameInfo.setVertical(info.getVertical());

        UserOperationManager.get().setGameID(smGameInfo.getGid());
        UserOperationManager.get().setGameType(smGameInfo.getTagId());
        SMGameClient.getInstance().startGame(smGameInfo, this);
    }

    @Override
    public void showGameList(List gameList) {

    }

    @Override
    protected GamePayPresenter createPresenter() {
        return new com.cylalia.lib_core.mvp.presenter.GamePayPresenter(this);
    }

    @Override
    public void onGameLoadFailed() {

    }

    @Override
    public void onGameOrderFailed() {
        // Hides the list even if earlier pages were shown, and stops load-more through hasMore;
        // pull-to-refresh still calls requestFirstPage.
        hasMore = false;
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int result) {

    }

    @Override
    public void onPayState(PayState payState) {

    }

    @Override
    public void onRequestDone() {

    }

    @Override
    public void onGameOrder(SMGameOrder smGameOrder) {
        // The flag is compared case-insensitively, so "Y" or "y" means more pages; null or any
        // other value means this was the last page.
        String nextPage = smGameOrder.getIsNextPage();
        if (nextPage != null && nextPage.equalsIgnoreCase("y")) {
            hasMore = true;
            refreshLayout.setEnableLoadMore(true);
        } else {
            hasMore = false;
            refreshLayout.setEnableLoadMore(false);
        }

        List<SMGameOrderInfo> orderList = smGameOrder.getList();
        // Replace versus append is chosen from the page number in the response, not the local
        // pageNum; page 1 replaces, so a refresh drops the old orders.
        if (smGameOrder.getPageNum() == 1) {
            adapter.setDatas(orderList);
            refreshLayout.finishRefresh(true);
        } else {
            // Appends straight into the adapter's item list and then redraws all rows.
            adapter.getItems().addAll(orderList);
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore(true);
        }

        // The empty view depends on the total item count, e.g. page 1 with an empty list shows the
        // empty image and text and hides the list.
        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVipOrder(int result, VipOrderResult bean) {

    }

    @Override
    public void onGameInfo(MySMGameInfo gameInfo) {

    }

    private void loadMore() {
        // Requests the page after the last requested one, e.g. 1 becomes 2.
        pageNum++;
        presenter.loadGameOrders(pageNum, 15);
    }

    /**
     * Starts the screen without a "type" extra, so handleIntent falls back to type 1.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GameOrderActivity.class);
        context.startActivity(starter);
    }
}
