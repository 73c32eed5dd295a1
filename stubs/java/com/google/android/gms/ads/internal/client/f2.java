// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.f2): the settings manager's
// initialization-complete listener, which completes the MobileAds initialization.
package com.google.android.gms.ads.internal.client;

public final class f2 {
    private final g2 manager;

    public f2(g2 manager) {
        this.manager = manager;
    }

    /** The settings manager finished initializing. */
    void a() {
        manager.complete();
    }
}
