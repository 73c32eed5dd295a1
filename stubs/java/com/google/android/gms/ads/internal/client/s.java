// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.s, the full-screen callback's wrapper).
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class s {
    public final FullScreenContentCallback a;

    public s(FullScreenContentCallback callback) {
        this.a = callback;
    }
}
