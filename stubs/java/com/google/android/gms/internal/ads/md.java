// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.md, the flag registry).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class md {
    /** Allows background initialization (read together with ke.a / ke.b). */
    public static final Object g9 = new FlagStub(Boolean.TRUE);

    private md() {
    }

    /** Loads the flags: the real SDK takes overrides from its server; this device gets none, so the defaults stay. */
    public static void a(Context context) {
    }
}
