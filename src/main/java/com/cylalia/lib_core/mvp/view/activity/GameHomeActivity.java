/*
 * Runs the game home screen. initEvents sets the toolbar title and binds a list adapter to
 * rv_list. It shows the VIP toolbar button only when the stored device data marks the watch as a
 * game member. It also sets the game client language to "zh" or "en" and mounts
 * GameSdkListFragmentEx in flt_container. The presenter reports back through SportMusicCallback,
 * where showGameList fills the adapter. Tapping the toolbar button opens GameVipActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.adapter.GameHomeAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.mvp.view.fragment.GameSdkListFragmentEx;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

import contract2.GamePayPresenter;
import contract2.SportMusicCallback;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

public class GameHomeActivity extends BaseActivity<GamePayPresenter> implements SportMusicCallback {
    /**
     * Created with the activity, so showGameList can fill it whether or not initEvents has bound
     * it to the RecyclerView yet.
     */
    private GameHomeAdapter adapter = new GameHomeAdapter();

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_home;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_game));
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Device data may be absent; in that case, or for a non-member, the button keeps whatever
        // visibility the base layout gives it.
        if (deviceAdapterData != null && deviceAdapterData.isAppWatchGameMember()) {
            shareButton.setImageResource(DrawableRes2.ic_game_vip);
            shareButton.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only an exact "zh" selects Chinese; every other language code, including null, falls
        // back to "en".
        if ("zh".equals(NumberUtils.getLanguage())) {
            SMGameClient.getInstance().setLanguage("zh");
        } else {
            SMGameClient.getInstance().setLanguage("en");
        }
        // Adds the SDK game list fragment to flt_container unless one is already there. commit() is
        // asynchronous, so the fragment is not attached yet when this method returns.
        if (getSupportFragmentManager().findFragmentById(IdRes.flt_container) == null) {
            // On recreation the fragment manager restores the earlier fragment into this
            // container, so adding unconditionally would stack a second list on top of it.
            getSupportFragmentManager().beginTransaction().add(IdRes.flt_container, new GameSdkListFragmentEx()).commit();
        }
    }


    @Override
    public void showGameList(List gameList) {
        // Replaces the adapter's items with whatever list the presenter delivers; the list is
        // raw-typed, so element types are not checked here.
        adapter.setDatas(gameList);
    }

    @Override
    protected void onShareClicked() {
        // Base handling runs first, then the VIP purchase screen opens.
        super.onShareClicked();
        GameVipActivity.start(context);
    }

    @Override
    public void onError(int result) {

    }

    @Override
    protected GamePayPresenter createPresenter() {
        return new com.cylalia.lib_core.mvp.presenter.GamePayPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGameLoadFailed() {

    }

    @Override
    public void onGameOrderFailed() {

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
