// Stand-in for Google Play Billing (com.google.android.gms.ads.internal.util.c0, a shrunk name the billing code uses as
// ConsumeParams): the purchase token to consume.
package com.google.android.gms.ads.internal.util;

public final class c0 {
    public String a;
}
