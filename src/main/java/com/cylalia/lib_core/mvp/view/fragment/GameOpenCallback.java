/*
 * Hides the fragment's loading indicator once the game SDK reports that the open attempt has
 * finished.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import com.brinotor.smlibrary.listener.IGameOpenListener;

// 游戏打开回调实现
class GameOpenCallback implements IGameOpenListener {
    final GameSdkListFragmentEx owner;

    GameOpenCallback( GameSdkListFragmentEx fragment) { this.owner = fragment;
    }
    @Override
    public void openResult(boolean success) {
        // The success flag is ignored, so the loading shown in handleGameClick is cleared either
        // way.
        owner.hideLoading();
    }
}
