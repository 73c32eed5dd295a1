// Stand-in for Google Play Billing (com.android.billingclient.api.w, the product-details query task): asks the bound
// service and hands its answer to the listener on the UI thread.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class w implements Callable<Void> {
    private final b client;
    private final r params;
    private final n listener;

    public w(b client, r params, n listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        BillingService bound = client.service;
        final h result = bound == null ? u.g : u.f;
        final List<m> details = bound == null ? new ArrayList<m>() : bound.details(params.products);
        client.d().post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, details);
            }
        });
        return null;
    }
}
