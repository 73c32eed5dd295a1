// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.b, AdLoadCallback) and the ad loader that
// interstitial and rewarded loads share: this device has no ad source, so every load fails, on the UI thread.
package com.google.android.gms.ads.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

public abstract class b {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Loads an ad for the unit: no ad source answers here, so the callback hears "no fill" (code 3). */
    public static void load(String adUnitId, final b callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(3, "No ad source for " + adUnitId + " on this device."));
            }
        });
    }
}
