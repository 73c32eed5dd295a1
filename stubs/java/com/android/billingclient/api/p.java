// Stand-in for Google Play Billing (com.android.billingclient.api.p, QueryProductDetailsParams.Product.Builder).
package com.android.billingclient.api;

public final class p {
    /** Product id. */
    public String a;
    /** Product type, e.g. "inapp". */
    public String b;
}
