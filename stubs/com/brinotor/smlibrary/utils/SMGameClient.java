// Stand-in for the mini-game SDK's client com.brinotor.smlibrary.utils.SMGameClient (not served): no game server,
// so a game never opens
package com.brinotor.smlibrary.utils;

import android.app.Activity;
import android.content.Context;

import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.listener.GameListItemClickListener;
import com.brinotor.smlibrary.listener.IGameGSensor;
import com.brinotor.smlibrary.listener.IGameOpenListener;
import com.brinotor.smlibrary.listener.IVipPayClickListener;

public class SMGameClient {

    private static final SMGameClient INSTANCE = new SMGameClient();

    public static void init(Context context, String appKey, String appName) {
    }

    public static SMGameClient getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(String userId, String nickname, String avatar) {
    }

    public void refreshUserInfo(String userId, String nickname, String avatar) {
    }

    public void setLanguage(String language) {
    }

    public void setGameGSensorListener(IGameGSensor listener) {
    }

    public void setIVipPayClickListener(IVipPayClickListener listener) {
    }

    public void setGameListItemClickListener(GameListItemClickListener listener) {
    }

    public void startGame(SMGameInfo gameInfo, Activity activity) {
    }

    public void startGame(SMGameInfo gameInfo, Activity activity, IGameOpenListener listener) {
        if (listener != null) {
            listener.openResult(false);
        }
    }

    public void movePlayer(int mode, short first, short second, short third) {
    }
}
