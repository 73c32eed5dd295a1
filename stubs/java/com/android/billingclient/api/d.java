// Stand-in for Google Play Billing (com.android.billingclient.api.d, BillingFlowParams.Builder).
package com.android.billingclient.api;

import java.util.ArrayList;

public final class d {
    /** The ProductDetailsParams (e) of the flow. */
    public ArrayList d;

    public d(int kind) {
    }

    @SuppressWarnings("unchecked")
    public g a() {
        return new g(new ArrayList<e>(d));
    }
}
