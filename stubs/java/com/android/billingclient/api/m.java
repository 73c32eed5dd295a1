// Stand-in for Google Play Billing (com.android.billingclient.api.m, ProductDetails).
package com.android.billingclient.api;

public final class m {
    /** The product id. */
    public final String c;
    private final l offer;

    m(String productId, String offerToken) {
        this.c = productId;
        this.offer = offerToken == null ? null : new l(offerToken);
    }

    /** The one-time purchase offer, or null if the product has none. */
    public l a() {
        return offer;
    }
}
