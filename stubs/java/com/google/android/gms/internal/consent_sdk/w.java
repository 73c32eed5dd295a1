// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.w): the main thread's Handler.
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

public final class w {
    public static final Handler a = new Handler(Looper.getMainLooper());

    private w() {
    }
}
