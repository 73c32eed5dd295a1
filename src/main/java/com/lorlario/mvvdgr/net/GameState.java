/*
 * Lists the phases of a game session: getting ready, running, paused, the revive steps, failing
 * and failed, and winning and won.
 */
package com.lorlario.mvvdgr.net;

public enum GameState {
         INIT_READY, RUNNING,  PAUSED, REVIVING
        ,REVIVE_READY
    ,FAILING,FAILED,WINNING,WON;
}
