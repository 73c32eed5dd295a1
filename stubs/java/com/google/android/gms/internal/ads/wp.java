// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.wp, the SDK's background executors).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class wp {
    public static final Executor a = executor("AdsBackground");
    public static final Executor b = executor("AdsLight");

    private wp() {
    }

    private static Executor executor(final String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
