// Stand-in for Google Mobile Ads (the holder of a rewarded ad's full-screen callback, ho.c).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

public class CallbackHolderStub {
    public FullScreenContentCallback a;
}
