// Stand-in for AndroidX (androidx.work.impl.utils.n, a shrunk name the consent code uses as its info-update Runnable): no consent is required: it records that and the update succeeds on the main thread.
package androidx.work.impl.utils;

import android.app.Activity;

import androidx.work.impl.k;

public final class n implements Runnable {
    public final k a;
    public final Activity b;
    public final com.google.android.ump.f c;
    public final com.google.android.ump.d d;
    public final com.google.android.ump.c e;

    public n(k requester, Activity activity, com.google.android.ump.f params, com.google.android.ump.d success,
            com.google.android.ump.c failure) {
        this.a = requester;
        this.b = activity;
        this.c = params;
        this.d = success;
        this.e = failure;
    }

    @Override
    public final void run() {
        ((com.google.android.gms.internal.consent_sdk.f0) com.google.android.gms.internal.consent_sdk.c.a(this.b).h.f())
                .setConsentStatus(com.google.android.gms.internal.consent_sdk.f0.NOT_REQUIRED);
        final com.google.android.ump.d success = this.d;
        this.b.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                success.onConsentInfoUpdateSuccess();
            }
        });
    }
}
