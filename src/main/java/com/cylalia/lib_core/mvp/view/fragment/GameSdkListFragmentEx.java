/*
 * Extends the SDK game list so that, on creation, it registers two handlers with the client
 * returned by SMGameClient.getInstance(): one for VIP-pay clicks and one for list-item clicks. A
 * VIP click opens GameVipActivity. An item click depends on a cached config value: it either
 * launches the game directly, showing loading until GameOpenCallback hides it, or opens the game's
 * details page.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.fragment.GameListFragment;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.activity.GameDetailsActivity;
import com.cylalia.lib_core.mvp.view.activity.GameVipActivity;
import com.cylalia.lib_core.tool.AppConfig2;

public class GameSdkListFragmentEx extends GameListFragment {

    private static void openVipPage(Activity activity) {
        GameVipActivity.start(activity);
    }

    private void handleGameClick(Activity activity, SMGameInfo gameInfo) {
         // The null check must come before the comparison, because comparing a null Integer with 7
         // would throw NullPointerException on unboxing; null and any value other than 7 go to the
         // details page.
         Integer cached = AppConfig2.cachedNumber;
        if (cached != null && cached == 7) {
            UserOperationManager.get().setGameID(gameInfo.getGid());
            UserOperationManager.get().setGameType(gameInfo.getTagId());
            showLoading();
            SMGameClient.getInstance().startGame(gameInfo, getActivity(),new GameOpenCallback(this));
        } else {
            GameDetailsActivity.start(getActivity(), gameInfo);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SMGameClient.getInstance().setIVipPayClickListener(GameSdkListFragmentEx::openVipPage);
        SMGameClient.getInstance().setGameListItemClickListener(this::handleGameClick);
    }



}
