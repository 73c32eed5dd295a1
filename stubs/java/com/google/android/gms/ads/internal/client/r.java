// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.r, the client singleton with the flag reader).
package com.google.android.gms.ads.internal.client;

public final class r {
    public static final r d = new r();

    public final FlagReaderStub c = new FlagReaderStub();
}
