// Stand-in for Google Play Billing (com.android.billingclient.api.r, QueryProductDetailsParams): the products to query.
package com.android.billingclient.api;

import java.util.List;

public final class r {
    final List<q> products;

    @SuppressWarnings("unchecked")
    public r(androidx.work.impl.utils.f builder) {
        this.products = (List<q>) builder.a_2;
    }
}
