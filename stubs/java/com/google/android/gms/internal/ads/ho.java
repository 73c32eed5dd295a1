// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.ho, the rewarded ad's implementation); no
// rewarded ad loads here, so none is ever made.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.rewarded.RewardedAd;

public abstract class ho extends RewardedAd {
    public final CallbackHolderStub c = new CallbackHolderStub();
}
