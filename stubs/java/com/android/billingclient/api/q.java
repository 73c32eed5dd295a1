// Stand-in for Google Play Billing (com.android.billingclient.api.q, QueryProductDetailsParams.Product).
package com.android.billingclient.api;

public final class q {
    /** Product id. */
    public final String a;
    /** Product type. */
    public final String b;

    public q(p builder) {
        this.a = builder.a;
        this.b = builder.b;
    }
}
