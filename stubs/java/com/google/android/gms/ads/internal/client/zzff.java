// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.zzff, the request configuration parcel).
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.q;

public final class zzff {
    public final int a;
    public final int b;

    public zzff(q configuration) {
        this.a = configuration.a;
        this.b = configuration.b;
    }
}
