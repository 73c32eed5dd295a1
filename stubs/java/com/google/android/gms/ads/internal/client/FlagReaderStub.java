// Stand-in for Google Mobile Ads (the flag reader held in r.c): reads a flag's value.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.FlagStub;

public class FlagReaderStub {
    public Object a(Object flag) {
        return ((FlagStub) flag).l();
    }
}
