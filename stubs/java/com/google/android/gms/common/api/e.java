// Stand-in for UMP consent (com.google.android.gms.common.api.e, a shrunk name the consent code uses as its form
// builder): the component (b) and the form configuration (c_2).
package com.google.android.gms.common.api;

import com.google.android.gms.internal.consent_sdk.c;

public final class e {
    public Object c_2;
    public final Object b;

    public e(c component) {
        this.b = component;
    }
}
