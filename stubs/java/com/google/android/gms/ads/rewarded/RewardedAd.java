// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd): loads never succeed here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.interstitial.b;

public abstract class RewardedAd {
    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    public static void a(Context context, String adUnitId, f request, b callback) {
        // Always fails here; the real SDK requests an ad.
        b.load(adUnitId, callback);
    }
}
