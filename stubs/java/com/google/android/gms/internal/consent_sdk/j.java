// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.j, the form loader): the configuration of the
// available form (b; none while consent is not required) and the provider of form builders (a).
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

public final class j {
    public final b0 a;
    public final AtomicReference<l> b = new AtomicReference<l>();

    j(final c component) {
        this.a = new b0() {
            @Override
            public Object f() {
                return new com.google.android.gms.common.api.e(component);
            }
        };
    }
}
