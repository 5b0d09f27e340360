/*
 * Receives reset, pause, level-end, win and loss events from DrMarioGame.
 */
package com.pelvivex.drmario;

public interface GameListener {

    void onReset();

    void onLevelEnd(String levelId);

    void onWin(String levelId);

    void onLose(String levelId);

    void onPause(String levelId);

}
