// Stand-in for UMP consent (the form holder in f0.c): b holds the form when one is available.
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

public class AtomicHolderStub {
    public final AtomicReference<Object> b = new AtomicReference<Object>();
}
