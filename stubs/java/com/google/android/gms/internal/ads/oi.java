// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.oi, the interstitial's implementation); no
// interstitial loads here, so none is ever made.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.client.j0;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class oi extends InterstitialAd {
    public j0 c;
}
