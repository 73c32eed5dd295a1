// Stand-in for Google Play Billing (com.android.billingclient.api.v, the purchases-updated BroadcastReceiver).
// Purchases reach the client only from the bound billing service, so a broadcast alone credits nothing.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.q0;

public final class v extends BroadcastReceiver {
    /** Registered yet? */
    public boolean c;
    /** The holder whose c is this receiver. */
    public final q0 d;

    public v(q0 holder) {
        this.d = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        com.google.android.gms.internal.play_billing.p.e("BillingClient",
                "Ignored " + intent.getAction() + ": purchases come from the bound billing service.");
    }
}
