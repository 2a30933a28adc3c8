// Stand-in for the mini-game SDK's com.brinotor.smlibrary.listener.IGameOpenListener (not served)
package com.brinotor.smlibrary.listener;

public interface IGameOpenListener {
    void openResult(boolean success);
}
