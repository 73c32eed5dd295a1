// Stand-in for Google Play Billing (com.android.billingclient.api.e, BillingFlowParams.ProductDetailsParams).
package com.android.billingclient.api;

import androidx.appcompat.widget.q0;

public final class e {
    final m a;
    final String b;

    /** From the builder: b_2 the ProductDetails, c the offer token. */
    public e(q0 builder) {
        this.a = (m) builder.b_2;
        this.b = (String) builder.c;
    }
}
