// Stand-in for Google Play Billing (com.android.billingclient.api.t, BillingServiceConnection): takes the bound
// billing service and reports the setup's outcome to the state listener.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.consent_sdk.x;

/**
 * Accepts only a binder that itself implements BillingService and reports success at once, whereas
 * the real library wraps any remote binder through its AIDL interface and checks billing support
 * first.
 */
public final class t implements ServiceConnection {
    private final b client;
    private final c listener;

    public t(b client, c listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof BillingService) {
            client.service = (BillingService) binder;
            client.p_2 = true;
            client.a = 2;
            com.google.android.gms.internal.play_billing.p.d("BillingClient", "Billing service connected.");
            client.f_2.l(x.l0(6));
            listener.onBillingSetupFinished(u.f);
        } else {
            com.google.android.gms.internal.play_billing.p.e("BillingClient", "The bound service is no billing service.");
            client.a = 0;
            client.e.unbindService(this);
            client.f_2.k(x.Q(42, 6, u.b));
            listener.onBillingSetupFinished(u.b);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        com.google.android.gms.internal.play_billing.p.e("BillingClient", "Billing service disconnected.");
        client.service = null;
        client.a = 0;
        listener.onBillingServiceDisconnected();
    }
}
