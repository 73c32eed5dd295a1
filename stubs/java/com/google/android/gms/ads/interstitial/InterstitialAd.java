// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd): loads never succeed here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.f;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);

    public static void a(Context context, String adUnitId, f request, b callback) {
        b.load(adUnitId, callback);
    }
}
