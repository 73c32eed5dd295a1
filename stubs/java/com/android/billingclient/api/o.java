// Stand-in for Google Play Billing (com.android.billingclient.api.o, PurchasesUpdatedListener).
package com.android.billingclient.api;

import java.util.List;

public interface o {
    void onPurchasesUpdated(h billingResult, List<Purchase> purchases);
}
