// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.util.f0, the SDK's logger).
package com.google.android.gms.ads.internal.util;

import android.util.Log;

public final class f0 {
    private static final String TAG = "Ads";

    private f0() {
    }

    public static void e(String msg) {
        Log.i(TAG, msg);
    }

    public static void h(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void k(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void l(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
