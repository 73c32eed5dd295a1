// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.ke): whether to initialize on a background
// thread (a) or on the second background executor (b); both off, so initialization runs on the calling thread.
package com.google.android.gms.internal.ads;

public final class ke {
    public static final FlagStub a = new FlagStub(Boolean.FALSE);
    public static final FlagStub b = new FlagStub(Boolean.FALSE);

    private ke() {
    }
}
