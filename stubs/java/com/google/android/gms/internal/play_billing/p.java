// Stand-in for Google Play Billing (com.google.android.gms.internal.play_billing.p, the library's logger).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class p {
    private p() {
    }

    public static void d(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }
}
