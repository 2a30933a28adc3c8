// Stand-in for the mini-game SDK's motion-sensor callback com.brinotor.smlibrary.listener.IGameGSensor (not served)
package com.brinotor.smlibrary.listener;

public interface IGameGSensor {
    void openGSensor(int gameType);

    void closeGSensor(int gameType);

    void jsVirtualKeys(int key);

    void closeGame();
}
