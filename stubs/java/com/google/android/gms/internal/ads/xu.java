// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.xu, RewardItem's implementation).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class xu implements RewardItem {
    /** The remote reward item (un), or null. */
    public Object b;
}
