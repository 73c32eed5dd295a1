// Stand-in for Google Play Billing (com.android.billingclient.api.g, BillingFlowParams).
package com.android.billingclient.api;

import java.util.List;

public final class g {
    final List<e> a;

    g(List<e> products) {
        this.a = products;
    }
}
