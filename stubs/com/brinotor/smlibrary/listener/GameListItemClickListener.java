// Stand-in for the mini-game SDK's list-item click listener taken by SMGameClient.setGameListItemClickListener (not served)
package com.brinotor.smlibrary.listener;

import android.app.Activity;

import com.brinotor.smlibrary.entity.SMGameInfo;

public interface GameListItemClickListener {
    void onItemClick(Activity activity, SMGameInfo gameInfo);
}
