// Stand-in for Google Play Billing (com.android.billingclient.api.h, BillingResult): a response code and its message.
package com.android.billingclient.api;

public final class h {
    public final int a_2;
    public final String b;

    public h(int responseCode, String debugMessage) {
        this.a_2 = responseCode;
        this.b = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + a_2 + ", Debug Message: " + b;
    }
}
