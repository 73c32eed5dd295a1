// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.b0, a provider): f() gives the object provided.
package com.google.android.gms.internal.consent_sdk;

public interface b0 {
    Object f();
}
