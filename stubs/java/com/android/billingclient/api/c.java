// Stand-in for Google Play Billing (com.android.billingclient.api.c, BillingClientStateListener).
package com.android.billingclient.api;

public interface c {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(h billingResult);
}
