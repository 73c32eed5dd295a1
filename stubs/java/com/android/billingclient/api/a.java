// Stand-in for Google Play Billing (com.android.billingclient.api.a, BillingClient): consume and launch the purchase flow.
package com.android.billingclient.api;

import android.app.Activity;

public abstract class a {
    /** Consumes the purchase named by the params; the listener gets the result. */
    public abstract void a(j listener, com.google.android.gms.ads.internal.util.c0 params);

    /** Starts the purchase flow; the purchase itself arrives at the PurchasesUpdatedListener. */
    public abstract h b(Activity activity, g params);
}
