/*
 * Set of show callbacks that LibAds.setInterShow hands to the ad controller on the UI thread.
 */
package com.miritec.bela;

import com.lorlario.mvvdgr.ui.button.MyBaseButton;

public interface IShow {
    void doShow();

    void doShowEndLesLevel(MyBaseButton b, int score);

    void doShowGameOverUiNext();

    void doShowGameOverUiRetry();

    void doShowMainFirst();

    void doShowMainLess();

    void doShowMapLayer3();

    void doShowMapLayer4();

    void dowSShowPauseUI();
}
