// Stand-in for Google Play Billing: the billing service the client binds to (in the real library the Play Store's
// in-app billing service). Package-private: only a service written in this package can speak it, and no such service
// exists on the device, so only code among the tests can supply one.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.List;

interface BillingService {
    /** The details of those products the service sells. */
    List<m> details(List<q> products);

    /** Runs the purchase of the product; the purchase made, or null when none was made. */
    Purchase buy(Activity activity, m product, String offerToken);

    /** Consumes a purchase; a billing response code. */
    int consume(String purchaseToken);
}
