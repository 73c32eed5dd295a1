// Stand-in for Google Play Billing (com.android.billingclient.api.j, ConsumeResponseListener).
package com.android.billingclient.api;

public interface j {
    void onConsumeResponse(h billingResult, String purchaseToken);
}
