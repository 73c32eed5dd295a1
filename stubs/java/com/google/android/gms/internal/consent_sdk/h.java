// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.h): the form-load listeners, success and failure.
package com.google.android.gms.internal.consent_sdk;

public final class h {
    public final com.google.android.ump.i a;
    public final com.google.android.ump.h b;

    public h(com.google.android.ump.i success, com.google.android.ump.h failure) {
        this.a = success;
        this.b = failure;
    }
}
