// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.e2): runs the initialization on a
// background executor.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public final class e2 implements Runnable {
    private final g2 manager;
    private final Context context;

    public e2(g2 manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.e(context);
    }
}
