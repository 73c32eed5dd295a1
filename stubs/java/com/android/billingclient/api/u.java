// Stand-in for Google Play Billing (com.android.billingclient.api.u, the BillingResults the client answers with).
package com.android.billingclient.api;

public final class u {
    /** OK. */
    public static final h f = new h(0, "");
    /** DEVELOPER_ERROR: a connection is already being set up. */
    public static final h c = new h(5, "Client is already in the process of connecting to billing service.");
    /** SERVICE_DISCONNECTED: the client is not connected (or was closed). */
    public static final h g = new h(-1, "Service connection is disconnected.");
    /** BILLING_UNAVAILABLE: no billing service could be bound on this device. */
    public static final h b = new h(3, "Billing service unavailable on device.");
    /** FEATURE_NOT_SUPPORTED: the service cannot query product details. */
    public static final h l = new h(-2, "Querying product details is not supported.");
    /** SERVICE_TIMEOUT: the service did not answer in time. */
    public static final h e = new h(-3, "Timeout communicating with service.");
    /** USER_CANCELED: the purchase flow ended without a purchase. */
    public static final h d = new h(1, "User canceled.");

    private u() {
    }
}
