// Stand-in for Google Mobile Ads (a flag of the SDK, as held in ke.a, ke.b and md.g9): its value.
package com.google.android.gms.internal.ads;

public class FlagStub {
    private final Object value;

    public FlagStub(Object value) {
        this.value = value;
    }

    public Object l() {
        return value;
    }
}
