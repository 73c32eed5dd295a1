/*
 * Exposes an ad controller through static methods, so callers need no instance. loadAd creates a
 * new LibAds on the UI thread and stores it in mAdController, replacing any earlier one; the
 * banner, popup and other methods then forward to AdBase methods on that instance. Most calls are
 * posted to the activity's UI thread, while checkActiveGame, getBox, moreGame, rateApp and
 * showPopUp run on the caller's thread. Both fields start null, so setActivity must come before
 * any posting method, and loadAd's runnable must have run before any forwarding call.
 */
package com.miritec.bela;

import android.app.Activity;

import com.lorlario.mvvdgr.ui.button.MyBaseButton;

public class LibAds extends AdBase {
    /**
     * Activity whose UI thread receives the posted calls; only setActivity sets it, not the
     * three-argument loadAd.
     */
    private static Activity mActivity;
    /**
     * Current controller, replaced on each loadAd call.
     */
    private static LibAds mAdController;

    public static void checkActiveGame() {
        mAdController.checkActive();
    }

    public static void getBox(MyBaseButton b, int score) {
        mAdController.getBoxGame(b, score);

    }

    public static void hideBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.hideBannerAds();
            }
        });
    }

    /**
     * Uses the activity stored by setActivity both to post the runnable and as the argument to
     * loadAdBase.
     */
    public static void loadAd(String strGameCode, int iActiveNumber) {
        mActivity.runOnUiThread(new Runnable() {


            @Override // java.lang.Runnable
            public void run() {
                // Created inside the runnable, so the field stays unset until the UI thread runs
                // it.
                LibAds.mAdController = new LibAds();
                LibAds.mAdController.loadAdBase(LibAds.mActivity, strGameCode, iActiveNumber);
            }
        });
    }

    public static void moreGame() {
        mAdController.moreGameBase();
    }

    public static void onDestroyBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.onDestroyBannerAds();
            }
        });
    }

    public static void onPauseBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.onPauseBannerAds();
            }
        });
    }

    public static void onResumeBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.onResumeBannerAds();
            }
        });
    }

    public static void rateApp() {
        mAdController.rateAppBase();
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Passes the IShow callbacks to the controller on the UI thread.
     */
    public static void setInterShow(final IShow pIShow) {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.setInShow(pIShow);
            }
        });
    }

    public static void showBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.showBannerAds();
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike showPopUpExit and showPopUpLoading.
     */
    public static void showPopUp() {
        mAdController.showPopGame(2);
    }

    public static void showPopUpExit() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.showPopUpExitBase();
            }
        });
    }

    public static void showPopUpLoading() {
        mActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController.showPopUpBaseLoading();
            }
        });
    }

    /**
     * Posts to the given activity instead of mActivity and leaves mActivity unchanged, so
     * setActivity is still needed for the other posting methods.
     */
    public static void loadAd(Activity paramActivity, String strGameCode, int iActiveNumber) {
        paramActivity.runOnUiThread(new Runnable() {


            @Override // java.lang.Runnable
            public void run() {
                LibAds.mAdController = new LibAds();
                LibAds.mAdController.loadAdBase(paramActivity, strGameCode, iActiveNumber);
            }
        });
    }
}
