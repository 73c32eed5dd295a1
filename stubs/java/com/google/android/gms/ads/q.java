// Stand-in for Google Mobile Ads (com.google.android.gms.ads.q, RequestConfiguration): -1 leaves a tag unspecified.
package com.google.android.gms.ads;

public final class q {
    /** Tag for child-directed treatment. */
    public int a = -1;
    /** Tag for users under the age of consent. */
    public int b = -1;
}
