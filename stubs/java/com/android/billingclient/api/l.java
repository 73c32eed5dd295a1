// Stand-in for Google Play Billing (com.android.billingclient.api.l, ProductDetails.OneTimePurchaseOfferDetails).
package com.android.billingclient.api;

public final class l {
    /** The offer token. */
    public final String a;

    l(String offerToken) {
        this.a = offerToken;
    }
}
