// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.f0, ConsentInformation's implementation):
// the consent store, the requester whose executor runs the info update, and the form holder.
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;

import androidx.work.impl.k;

import com.google.android.ump.ConsentInformation;

import java.util.concurrent.Executors;

public final class f0 implements ConsentInformation {
    /** Consent status values kept under "consent_status". */
    public static final int UNKNOWN = 0, NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;

    public final PrefsHolderStub a_2;
    public final k b;
    /** Holds the form once one is available; none is for users outside consent regions. */
    public final AtomicHolderStub c = new AtomicHolderStub();

    f0(Application app) {
        this.a_2 = new PrefsHolderStub(app.getSharedPreferences(app.getPackageName() + "_consent", Context.MODE_PRIVATE));
        this.b = new k(Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "ConsentUpdate");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Records the outcome of an info update. */
    public void setConsentStatus(int status) {
        a_2.b.edit().putInt("consent_status", status).commit();
    }

    /** Resets: the stored consent and any form are dropped. */
    public void a() {
        a_2.b.edit().clear().commit();
        c.b.set(null);
    }
}
