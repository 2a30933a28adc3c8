/*
 * Lists the games of one type and starts the one the user picks through the game client SDK.
 * handleIntent reads the "type" extra, and initData2 passes it to presenter.loadGames, so type
 * must be set before initData2 runs. The presenter returns the list through showGameList, which
 * fills the adapter. On an entry click the item is turned into an SDK SMGameInfo, its id and type
 * are recorded in UserOperationManager, and the game starts.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.adapter.GameListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;

import java.util.List;

import contract2.GamePayPresenter;
import contract2.SportMusicCallback;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class GameListActivity extends BaseActivity<GamePayPresenter> implements SportMusicCallback {
    private GameListAdapter adapter = new GameListAdapter();
    /**
     * Game category sent to loadGames; 1 when the intent carries no "type" extra, 0 if read before
     * handleIntent.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        presenter.loadGames(type);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = intent.getIntExtra("type", 1);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_game));
        RecyclerView recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new GameListAdapter.OnGameItemClickListener() {
            @Override
            public void onItemClick(MySMGameInfo myGameInfo, int position) {

            }

            @Override
            public void onEnterClick(MySMGameInfo info, int position) {
                // A null item is ignored, so no game id is recorded and nothing starts.
                if (info != null) {
                    Gson gson = new Gson();
                    // Serializing to JSON and parsing back copies every field whose JSON name
                    // matches between MySMGameInfo and SMGameInfo; fields without a match keep
                    // their defaults.
                    SMGameInfo smGameInfo = gson.fromJson(gson.toJson(info), SMGameInfo.class);
                    // 游戏ID
                    int gameId = smGameInfo.getGid();
                    // Id and type are stored in the shared manager before launch; the type comes
                    // from the original item, not the converted copy.
                    UserOperationManager.get().setGameID(gameId);
                    UserOperationManager.get().setGameType(info.getType());
                    // This activity is passed as the context the SDK launches from.
                    SMGameClient.getInstance().startGame(smGameInfo, GameListActivity.this);
                }
            }
        });
    }

    @Override
    public void showGameList(List gameList) {
        adapter.setDatas(gameList);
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

    }

    @Override
    public void onVipOrder(int result, VipOrderResult bean) {

    }

    @Override
    public void onGameInfo(MySMGameInfo gameInfo) {

    }
}
